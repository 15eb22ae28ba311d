/*
 * Binds a list of FoodBean dishes to the rows of one store's ordering screen and turns taps on a
 * row into cart changes. Tapping add either asks for a quantity within the item's min/max bounds
 * or goes straight to a server lookup by item id. The lookup reply decides whether to open
 * SetMealActivity, show a spec-choice popup, or add the item directly. Every add or subtract goes
 * through notfyCartBeans, which edits the CartBean kept for store_id in the shared
 * Constant.cartBeans map, rewrites the row's count and asks the activity given to setFragment to
 * refresh its cart view.
 */
package com.pelvibex.ukongm.mainorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CartBean;
import com.pelvibex.ukongm.bean.FoodBean;
import com.pelvibex.ukongm.bean.GlobalBean;
import com.pelvibex.ukongm.bean.MenuSpacsBean;
import com.pelvibex.ukongm.bean.MenuSpacsBeanList;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.SetMealBean;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderingRightAdapter extends BaseQuickAdapter<FoodBean, RecyclerViewHolder> {
    /**
     * Screen told to refresh its cart after every change; while it is null, cart edits still
     * happen but nothing is refreshed.
     */
    private OrderingActivity fragment;

    public void setFragment(OrderingActivity fragment) {
        this.fragment = fragment;
    }

    /**
     * Key into Constant.cartBeans for the cart this adapter edits; it is also passed on to
     * SetMealActivity.
     */
    private String store_id;
    /**
     * Codes passed to notfyCartBeans; any other value leaves the cart unchanged but still rewrites
     * the shown count.
     */
    private static int ADD = 1;
    private static int SUB = -1;

    public OrderingRightAdapter(List<FoodBean> objects, String _store_id) {
        super(R.layout.ordering_right_item, objects);
        this.store_id = _store_id;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, FoodBean item) {
        final ImageView iv_sub = viewHolder.getView(R.id.iv_sub);
        final TextView tv_num = viewHolder.getView(R.id.tv_num);
        if (!StrUtil.isEmpty(item.getImage()))
            viewHolder.setImageUrl(R.id.iv_pic, item.getImage());
        // Items whose is_meal is "0" get the opposite visibility for the add/subtract block and
        // the select button than other items, so each row uses one of the two entry points.
        if (item.getIs_meal().equals("0")) {
            viewHolder.setGone(R.id.ll_add_sub, true);
            viewHolder.setGone(R.id.tv_to_slc, false);
        } else {
            viewHolder.setGone(R.id.ll_add_sub, false);
            viewHolder.setGone(R.id.tv_to_slc, true);
        }

        viewHolder.setText(R.id.tv_name, item.getName());
        viewHolder.setText(R.id.tv_cost, "¥ " + item.getCost());
        // Add opens the quantity prompt when the item has bounds, otherwise it goes straight to
        // the lookup.
        viewHolder.setOnClickListener(R.id.iv_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelePopu(item, tv_num,viewHolder.getConvertView());
            }
        });
        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notfyCartBeans(item, SUB, tv_num);
            }
        });
        viewHolder.setOnClickListener(R.id.tv_to_slc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMealInfo(item, tv_num,viewHolder.getConvertView());
            }
        });
        // The count is set before the old watcher is removed, so on a reused holder that watcher
        // still reacts to the new count and updates the visibility of the same views.
        tv_num.setText("" + item.getSeclec_num());
        // Holders are reused, so the watcher from an earlier bind is kept in the view's tag and
        // removed here; without this, watchers would pile up on one TextView.
        Object oldWatcher = tv_num.getTag(R.id.tv_num);
        if (oldWatcher instanceof TextWatcher) {
            tv_num.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the count and the minus button once the count reaches zero, e.g.
                // subtracting from 1 to 0 hides both; the text must parse as a whole number.
                if (Integer.valueOf(s.toString()) > 0) {
                    tv_num.setVisibility(View.VISIBLE);
                    iv_sub.setVisibility(View.VISIBLE);
                } else {
                    tv_num.setVisibility(View.INVISIBLE);
                    iv_sub.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        tv_num.addTextChangedListener(watcher);
        tv_num.setTag(R.id.tv_num, watcher);
    }

    /**
     * Asks for a quantity when the item has a min or max bound; with neither, it does the lookup
     * with the default quantity of one.
     */
    private void showSelePopu(final FoodBean item, final TextView tv_num, final View convertView) {
        final String min_mete = item.getMin_mete();
        final String max_mete = item.getMax_mete();
        if (StrUtil.isEmpty(min_mete) && StrUtil.isEmpty(max_mete)) {
            getMealInfo(item, tv_num,convertView);
            return;
        } else {
            // Builds a hint such as 添加数量2-无限 for min "2" and max "0" or empty, or 添加数量2-10 when
            // max is "10"; an empty min leaves nothing before the dash.
            String title = "添加数量" ;
            title = title+min_mete+"-";
            if(StrUtil.isEmpty(max_mete)||is0(max_mete)){
                title = title+"无限";
            }else {
                title = title+max_mete;
            }
            DialogUtil.showEdite(mContext, title, null, new DialogUtil.OnClickListener() {
                @Override
                public void onClick(String result) {
                    if(StrUtil.isEmpty(result)||!StrUtil.isNumberOrDouble(result)){
                        ToastUtil.showShortToast(mContext, "请输入正确数量");
                        return ;
                    }
                    Double num = Double.valueOf(result);
                    // An empty min means no lower bound, and max stays -1 when it is absent or
                    // zero, meaning no upper bound. Example: with min 2 and max 10, input 12 gives
                    // the max toast and input 3 goes on to the lookup with 3.0.
                    double min = StrUtil.isEmpty(min_mete) ? Double.NEGATIVE_INFINITY : Double.valueOf(min_mete);
                    double max = -1;
                    if(!StrUtil.isEmpty(max_mete)&&!is0(max_mete)){
                        max = Double.valueOf(max_mete);
                    }
                    if(num<min){
                        ToastUtil.showShortToast(mContext, "不得小于最小数量");
                    }else  if(max != -1 &&num>max) {
                        ToastUtil.showShortToast(mContext, "不得大于最大数量");
                    } else {
                        getMealInfo(item, tv_num, convertView,num);
                    }
                }
            });
        }
    }

    /**
     * True only when the text parses to zero, such as "0" or "0.0"; text that is not a number
     * prints a trace and counts as non-zero.
     */
    public boolean is0(String stirng) {
        boolean is = false;
        try {
            is = Double.valueOf(stirng) == 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Expects the cart for store_id to already be in the shared map, since the result of get is
     * used without a null check. The count is read back from item after the cart call, so the row
     * shows whatever the cart changed. The put writes the same object back under its key.
     */
    public void notfyCartBeans(FoodBean item, int i, TextView tv_num) {
        CartBean cartBean = Constant.cartBeans.get(store_id);
        if (i == ADD) {
            cartBean.addFoodBean(item);
        }
        if (i == SUB) {
            cartBean.subFoodBean(item);
        }
        tv_num.setText("" + item.getSeclec_num());
        Constant.cartBeans.put(store_id, cartBean);
        if (fragment != null) {
            fragment.notifyCartUi();
        }
    }

    /**
     * Lookup without an explicit quantity; the null num later means a quantity of 1.
     */
    private void getMealInfo(final FoodBean item, final TextView tv_num, final View convertView) {
        getMealInfo(item, tv_num,convertView,null);
    }
    /**
     * Loading dialog of the latest lookup; each call replaces it, and the callbacks dismiss
     * whichever one is stored when they run.
     */
    private Dialog dialog;

    private void getMealInfo(final FoodBean item, final TextView tv_num, final View convertView,final Double num) {
        dialog = DialogUtil.createLoadingDialog(mContext, "正在加载数据...");
        dialog.show();
        Map map = new HashMap();
        map.put("id", item.getId());
        // Posts only the item id; both callbacks close the loading dialog before anything else.
        MyHttpUtils.post("https://api.orderapp.example/Food/mealInfo", map, new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                ToastUtil.showShortToast(mContext, "加载失败");

            }

            @Override
            public void onResponse(Result response, int id) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                SetMealBean storeBean = DataFactory.jsonToBean(response.getJson(), SetMealBean.class);
                // With status ok, a meal item (is_meal "1") opens SetMealActivity with the reply,
                // the item and the store id. Other items show the spec popup when the reply has
                // specs, and nothing more happens when it has none.
                if ("ok".equals(storeBean.getStatus())) {
                    if (item.getIs_meal().equals("1")) {
                        Intent intent = new Intent(mContext, SetMealActivity.class);
                        intent.putExtra("SetMealBean", storeBean);
                        intent.putExtra("FoodBean", item);
                        intent.putExtra("store_id", store_id);
                        mContext.startActivity(intent);
                    } else {
                        if (storeBean.getData().getSpec() != null) {
                            showSpecPopu(convertView,storeBean, item, tv_num,num);
                            return;
                        }
                    }
                } else {
                    // Any other status treats the item as plain and adds it straight to the cart
                    // as a one-entry list without specs. Cost is quantity times unit cost, e.g.
                    // num 2.5 with cost "12" gives 30.0; with no num the quantity is 1 and the
                    // cost is the unit cost.
                    MenuSpacsBeanList menuSpacsBeanList = new MenuSpacsBeanList();
                    MenuSpacsBean menuSpacsBean = new MenuSpacsBean();
                    menuSpacsBean.setId(item.getId());
                    menuSpacsBean.setName(item.getName());
                    if(num != null){
                        menuSpacsBean.setG_num(num);
                        menuSpacsBean.setG_cost(num*Double.valueOf(item.getCost()));
                    }else {
                        menuSpacsBean.setG_num(1.0);
                        menuSpacsBean.setG_cost(Double.valueOf(item.getCost()));
                    }

                    menuSpacsBeanList.add(menuSpacsBean);
                    item.getMenuSpacs().add(menuSpacsBeanList);
                    notfyCartBeans(item,ADD,tv_num);
                }
            }
        });
    }

    /**
     * Shows a centered popup with one radio group per spec group and dims the activity window
     * while it is open, so mContext must be an Activity. spacs maps each spec group id to the
     * option chosen in that group, one entry per group.
     */
    public void showSpecPopu(View parentview,SetMealBean storeBean,final FoodBean item, final TextView tv_num,final Double num) {
        final Map<String,GlobalBean > spacs = new HashMap<>();
        final PopupWindow popupWindow = new PopupWindow(mContext);
        // Sized to two thirds of the screen width and 60% of its height, e.g. a 720 × 1280 screen
        // gives 475 × 768.
        popupWindow.setWidth((int) (ScreenUtils.getScreenWidth(mContext) * 0.66));
        popupWindow.setHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.6));
        popupWindow.setBackgroundDrawable(new ColorDrawable(  Color.TRANSPARENT   )); // 設置背景後才可用
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_spec, null);

        LinearLayout ll = view.findViewById(R.id.ll);
        for (final SetMealBean.DataBean.SpecBean specBean : storeBean.getData().getSpec()) {
            TextView textView = new TextView(mContext);
            textView.setText(specBean.getName());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 20, 20, 20);
            textView.setLayoutParams(lp);
            RadioGroup radioGroup = new RadioGroup(mContext);
            boolean _flag = true;
            for (final SetMealBean.DataBean.SpecBean.SpecsBean specsBean : specBean.getSpecs()) {
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setText(specsBean.getName());
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        LogUtil.i("" + isChecked);
                        if (isChecked) {
                            // A later choice in the same group overwrites the earlier one under
                            // the same key; unchecked events are ignored because the newly checked
                            // button replaces them.
                            spacs.put(specBean.getId(), new GlobalBean(specsBean.getId(), specsBean.getName()));
                        }
                    }
                });
                radioGroup.addView(radioButton);
                // The first option of each group is checked right after it is added, which fires
                // its listener, so every group with at least one option starts with its first
                // option stored in spacs.
                if (_flag) {
                    radioGroup.check(radioButton.getId());
                    _flag = false;
                }
            }
            ll.addView(textView);
            ll.addView(radioGroup);
        }
        View layout_ok_cancle = LayoutInflater.from(mContext).inflate(R.layout.layout_ok_cancle, null);
        LinearLayout ll_cancle = layout_ok_cancle.findViewById(R.id.ll_cancle);
        LinearLayout ll_sure = layout_ok_cancle.findViewById(R.id.ll_sure);
        ll_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm builds the cart entry the same way as the plain-item path, attaches the
                // chosen options, closes the popup and then adds to the cart. The options follow
                // the map's iteration order, not the order in which the groups are shown.
                MenuSpacsBeanList menuSpacsBeanList = new MenuSpacsBeanList();
                MenuSpacsBean menuSpacsBean = new MenuSpacsBean();
                menuSpacsBean.setId(item.getId());
                menuSpacsBean.setName(item.getName());
                if(num != null){
                    menuSpacsBean.setG_num(num);
                    menuSpacsBean.setG_cost(num*Double.valueOf(item.getCost()));
                }else {
                    menuSpacsBean.setG_num(1.0);
                    menuSpacsBean.setG_cost(Double.valueOf(item.getCost()));
                }
                List<GlobalBean> arr = new ArrayList<>();
                for(String s:spacs.keySet()){
                    arr.add(spacs.get(s));
                }
                menuSpacsBean.setSpacs(arr);
                menuSpacsBeanList.add(menuSpacsBean);
                item.getMenuSpacs().add(menuSpacsBeanList);
                popupWindow.dismiss();
                notfyCartBeans(item,ADD,tv_num);
            }
        });
        // The cancel/confirm bar goes below the last spec group inside the same layout.
        ll.addView(layout_ok_cancle);

        // Restores full opacity on every dismiss, whether by cancel, confirm or an outside touch,
        // undoing the 0.5 set before showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss(){
                WindowManager.LayoutParams params =((Activity)mContext).getWindow().getAttributes();
                params.alpha=1f;
                ((Activity)mContext).getWindow().setAttributes(params);
            }
        });
        popupWindow.setContentView(view);
        // Outside touch and focus let a tap outside or the back key close the popup, which then
        // runs the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams params = ((Activity) (mContext)).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) (mContext)).getWindow().setAttributes(params);
        popupWindow.showAtLocation(parentview, Gravity.CENTER, 0, 0);
    }
}
