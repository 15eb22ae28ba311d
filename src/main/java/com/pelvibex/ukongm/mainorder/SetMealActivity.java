/*
 * Lets the user fill a set meal: each group of the meal is a row in a vertical list, and each row
 * pages through that group's dishes with plus and minus buttons. The meal, store id and food
 * arrive in the intent, and the food is swapped for the matching one already in the store's cart.
 * Tapping plus fetches the dish's details and may open a spec picker. Every add and remove goes
 * through notfyCartBeans, which reads the group and dish indices that callers first store in
 * type_index and menu_index. Confirming checks that every group holds exactly its limit, then
 * copies the picks into the food and puts the food in the cart.
 */
package com.pelvibex.ukongm.mainorder;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.BaseActivity;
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
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SetMealActivity extends BaseActivity {

    /**
     * Stays false until the last page of the last group has been built. While it is false, each
     * newly built page in a group that is not self-selectable adds its dish once.
     */
    private boolean _isInitAdapter = false;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private SetMealBean setMealBean;
    private String store_id;
    private FoodBean foodBean;
    private List<SetMealBean.DataBean.LinkMenuBeanX> linkMenu;
    /**
     * Group index, and dish index within that group, of the dish being changed. They are set
     * before every notfyCartBeans call and read by it and by showSpecPopu, so one pair is shared
     * by all rows and pages.
     */
    private int type_index;
    private int menu_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_meal);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false));
        setMealBean = getIntent().getParcelableExtra("SetMealBean");
        store_id = getIntent().getStringExtra("store_id");
        foodBean = getIntent().getParcelableExtra("FoodBean");
        // Finds the cart's copy of this food by id, so the picks are saved onto the food the cart
        // already holds. With several matches the last one wins; with none, the intent's copy
        // stays. The store's cart must already be in Constant.cartBeans, since it is dereferenced
        // here.
        for(FoodBean food : Constant.cartBeans.get(store_id).foods){
            if(food.getId().equals(foodBean.getId())){
                foodBean = food;
            }
        }
        tvTitle.setText(foodBean.getName());
        linkMenu = setMealBean.getData().getLinkMenu();
        // Each row is one group of the meal, and its dishes sit in a ViewPager inside the row.
        recyclerView.setAdapter(new BaseQuickAdapter<SetMealBean.DataBean.LinkMenuBeanX, RecyclerViewHolder>(R.layout.set_meal_item,linkMenu) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, final SetMealBean.DataBean.LinkMenuBeanX item) {
                // Captured at bind time so the page listeners below know which group they belong
                // to.
                final int position = viewHolder.getLayoutPosition();
                viewHolder.setText(R.id.tv_max_num,item.getLimited_num()+"");
                viewHolder.setText(R.id.tv_name,item.getName());
                final TextView tv_seclec_num = viewHolder.getView(R.id.tv_seclec_num);
                ViewPager rv = viewHolder.getView(R.id.vp);
                // A limit equal to the page count keeps every page of the group alive, so all of
                // them get built and all reach the auto-fill step below.
                rv.setOffscreenPageLimit(item.getLink_menu().size());
                rv.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return item.getLink_menu().size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int linkPosition) {
                        LogUtil.i("position2="+linkPosition);
                        View view = mInflater.inflate(R.layout.set_meal_rv_item,null);
                        final TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
                        final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
                        final ImageView iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
                        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
                        ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
                        // Arrows hint that more pages exist: left is hidden on the first page and
                        // right on the last, so a single-page group hides both.
                        if(linkPosition==0){
                            iv_left.setVisibility(View.INVISIBLE);
                        }else {
                            iv_left.setVisibility(View.VISIBLE);
                        }
                        if(linkPosition==getCount()-1){
                            iv_right.setVisibility(View.INVISIBLE);
                        }else {
                            iv_right.setVisibility(View.VISIBLE);
                        }
                        final SetMealBean.DataBean.LinkMenuBeanX.LinkMenuBean linkMenuBean = item.getLink_menu().get(linkPosition);
                        tv_name.setText(linkMenuBean.getName());
                        GlideApp.with(view.getContext())
                                .load(linkMenuBean.getImage())
                                .into(iv_logo);
                        iv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 选择的数量是否以满
                                if(!item.getIs_limited().equals("1")){// 不能自选
                                    ToastUtil.showShortToast(mActivity,"此分类不允许自选");
                                }else if(item.getType_num() == item.getLimited_num()){//已满
                                    ToastUtil.showShortToast(mActivity,item.getName()+"数量以满");
                                }else{
                                    // A self-selectable group below its limit stores the indices,
                                    // and getMealInfo then decides whether a spec picker is needed
                                    // before the add.
                                    type_index = position;
                                    menu_index = linkPosition;
                                    getMealInfo(linkMenuBean.getId(),tv_num,tv_seclec_num);
                                }
                            }
                        });
                        iv_sub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!item.getIs_limited().equals("1")){// 不能自选
                                    ToastUtil.showShortToast(mActivity,"此分类不允许自选");
                                }else if(item.getType_num() == 0 ){
                                }else{
                                    // A group count of zero does nothing; otherwise one of this
                                    // dish and its newest recorded entry are removed.
                                    type_index = position;
                                    menu_index = linkPosition;
                                    notfyCartBeans(SUB,null,tv_num,tv_seclec_num);
                                }
                            }
                        });

                        tv_num.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // tv_num only receives integer strings from notfyCartBeans. At
                                // zero the count and the minus button hide and only plus stays
                                // visible.
                                int nuu = Integer.valueOf(s.toString());
                                if(nuu == 0){
                                    tv_num.setVisibility(View.INVISIBLE);
                                    iv_sub.setVisibility(View.INVISIBLE);
                                    iv_add.setVisibility(View.VISIBLE);
                                }else {
                                    tv_num.setVisibility(View.VISIBLE);
                                    iv_sub.setVisibility(View.VISIBLE);
                                    iv_add.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // In a group that is not self-selectable, each page built while the flag
                        // is false adds its dish once, as long as the group is below its limit.
                        // For example, a limit of 2 with three dishes adds the first two pages and
                        // skips the third.
                        if(!_isInitAdapter ){
                            if(!item.getIs_limited().equals("1")){//不能自选
                                if(item.getType_num() < item.getLimited_num() ){// 固定数量
                                    iv_add.setVisibility(View.GONE);
                                    type_index = position;
                                    menu_index = linkPosition;
                                    // Changing tv_num inside this call runs the watcher above
                                    // synchronously, and that watcher sets the plus button's
                                    // visibility again.
                                    notfyCartBeans(ADD,null,tv_num,tv_seclec_num);
                                }
                            }else{
                                iv_add.setVisibility(View.VISIBLE);
                            }
                        }
                        // The flag flips once the last page of the last group is built, which ends
                        // the auto-add for every group.
                        if(position == linkMenu.size()-1 && linkPosition == getCount()-1){
                            _isInitAdapter = true;
                        }

                        // The inflated view is both the page and its key object, which
                        // isViewFromObject compares by identity.
                        container.addView(view);
                        return view;
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }
                });

            }
        });
    }

    /**
     * Shows the loading dialog and posts the dish id. A reply with status ok and a spec list opens
     * the spec picker, where the add happens only if the user confirms. Status ok without specs
     * changes no count, and any other status adds the dish at once with no specs. On a network
     * error only the dialog closes.
     */
    private void getMealInfo(String id, final TextView tv_num, final TextView tv_seclec_num){
        dialog.show();
        Map<String , String> map = new HashMap<>();
        map.put("id",id);
        MyHttpUtils.post("https://app.example/Food/mealInfo",map,new MyStringCallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // The reply is parsed as a SetMealBean too, and only its status and spec list are
                // used.
                final SetMealBean storeBean = DataFactory.jsonToBean(response.getJson(),SetMealBean.class);
                if("ok".equals(storeBean.getStatus())){
                    if(storeBean.getData().getSpec() != null){
                        showSpecPopu(tv_num,tv_seclec_num,storeBean);
                    }
                }else{
                    notfyCartBeans(ADD,null,tv_num,tv_seclec_num);
                }
            }
        });
    }

    /**
     * Builds a centered popup, two thirds of the screen wide and 60% high, with one label and one
     * radio group per spec. It dims the activity to half alpha until the popup closes. spacs maps
     * each spec id to the chosen option and is handed to notfyCartBeans on confirm.
     */
    public void showSpecPopu(final TextView tv_num, final TextView tv_seclec_num, final SetMealBean storeBean){
        final Map<String,GlobalBean> spacs = new HashMap<>();
        final SetMealBean.DataBean.LinkMenuBeanX.LinkMenuBean bean = linkMenu.get(type_index).getLink_menu().get(menu_index);
        final PopupWindow popupWindow = new PopupWindow(mActivity);
        popupWindow.setWidth((int) (ScreenUtils.getScreenWidth(mActivity)*0.66));
        popupWindow.setHeight((int) (ScreenUtils.getScreenHeight(mActivity)*0.6));
        // A background drawable lets the popup close on outside touches, together with the
        // outside-touch and focus flags set below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_spec,null);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        for(final SetMealBean.DataBean.SpecBean specBean : storeBean.getData().getSpec()){
            TextView textView = new TextView(mActivity);
            textView.setText(specBean.getName());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20,20,20,20);
            textView.setLayoutParams(lp);
            RadioGroup radioGroup = new RadioGroup(mActivity);
            boolean isFirst = true;
            for(final SetMealBean.DataBean.SpecBean.SpecsBean specsBean : specBean.getSpecs()){
                RadioButton radioButton = new RadioButton(mActivity);
                radioButton.setText(specsBean.getName());
                // The listener is attached before the first option is checked, so the default
                // choice is already in spacs. A later choice in the same group overwrites it under
                // the same spec id, so the map holds one option per spec.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        LogUtil.i(""+isChecked);
                        if(isChecked){
                            spacs.put(specBean.getId(),new GlobalBean(specsBean.getId(),specsBean.getName()));
                        }
                    }
                });
                radioGroup.addView(radioButton);
                // RadioGroup gives a child without an id a generated one when it is added, so
                // check has to come after addView.
                if(isFirst){
                    radioGroup.check(radioButton.getId());
                    isFirst = false;
                }
            }
            ll.addView(textView);
            ll.addView(radioGroup);
        }

        View layout_ok_cancle = mInflater.inflate(R.layout.layout_ok_cancle,null);
        final LinearLayout ll_cancle = (LinearLayout) layout_ok_cancle.findViewById(R.id.ll_cancle);
        LinearLayout ll_sure = (LinearLayout) layout_ok_cancle.findViewById(R.id.ll_sure);
        ll_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notfyCartBeans(ADD,spacs,tv_num,tv_seclec_num);
                popupWindow.dismiss();
            }
        });
        ll.addView(layout_ok_cancle);
        // Restores full window alpha on every dismissal, whether by cancel, confirm or an outside
        // touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Dims the activity behind the popup; the dismiss listener above undoes it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.showAtLocation(parent, Gravity.CENTER,0,0);

    }
    /**
     * Direction codes for notfyCartBeans; any other value changes nothing.
     */
    private static int ADD = 1;
    private static int SUB = -1;
    /**
     * Applies one add or remove to the dish at type_index and menu_index. The dish count and its
     * group count both move by one, and the two labels show the new values. Each add appends one
     * entry to the dish's spacs list and each remove drops the newest, so removes undo adds in
     * reverse order. For example, adding with spec A, then with spec B, then removing once leaves
     * only A.
     */
    public void notfyCartBeans(int type, Map<String,GlobalBean> spacs,TextView tv_num , TextView tv_seclec_num){
        int showNum = 0;
        SetMealBean.DataBean.LinkMenuBeanX linkMenuBeanX = linkMenu.get(type_index);
        SetMealBean.DataBean.LinkMenuBeanX.LinkMenuBean menuBean = linkMenuBeanX.getLink_menu().get(menu_index);
        List<MenuSpacsBean> menuSpacs = menuBean.getSpacs();

        if(type==ADD){
            menuBean.setSlc_num(menuBean.getSlc_num()+1);
            linkMenuBeanX.setType_num(linkMenuBeanX.getType_num()+1);
            showNum = linkMenuBeanX.getType_num();
            tv_seclec_num.setText(showNum+"");

            tv_num.setText(menuBean.getSlc_num()+"");

            MenuSpacsBean bean = new MenuSpacsBean();
            bean.setId(menuBean.getId());
            bean.setName(menuBean.getName());
            // Without specs the entry carries only id and name. With specs, one option per spec is
            // copied in the map's iteration order, which a HashMap does not tie to insertion
            // order.
            if(spacs != null){
                List<GlobalBean> globalBeans = new ArrayList<>();
                for(String s :spacs.keySet()){
                    globalBeans.add(spacs.get(s));
                }
                bean.setSpacs(globalBeans);
            }
            menuSpacs.add(bean);


        }
        if(type == SUB){
            menuBean.setSlc_num(menuBean.getSlc_num()-1);
            linkMenuBeanX.setType_num(linkMenuBeanX.getType_num()-1);
            showNum = linkMenuBeanX.getType_num();
            tv_seclec_num.setText(showNum+"");
            tv_num.setText(menuBean.getSlc_num()+"");

            // The check keeps a remove on an empty list to changing the counts only.
            if(menuSpacs.size() > 0)
                menuSpacs.remove(menuSpacs.size() - 1);
        }

    }

    @OnClick({R.id.iv_back, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // Saves only when every group is exactly full.
                if(isCanAdd()){
                    slcToFoodBean();
                }
                break;
        }
    }

    /**
     * Stops at the first group whose count differs from its limit, whether below or above, and
     * names that group in a toast. With no groups it returns true.
     */
    public boolean isCanAdd(){
        for(final SetMealBean.DataBean.LinkMenuBeanX linkMenuBeanX: linkMenu){
            if(linkMenuBeanX.getType_num() != linkMenuBeanX.getLimited_num()){
                ToastUtil.showShortToast(mActivity,linkMenuBeanX.getName()+"选择数量错误");
                return false;
            }
        }
        return true;
    }

    /**
     * Flattens every recorded entry of every picked dish into one list, in group, dish and add
     * order, and skips dishes with a zero count. That list is appended to the food as one more
     * set-meal choice, the food is added to the store's cart, and the cart is stored back under
     * the store id before a success alert shows.
     */
    public void slcToFoodBean(){
        CartBean cartBean = Constant.cartBeans.get(store_id);
        List<MenuSpacsBeanList> menuSpacs = foodBean.getMenuSpacs();
        MenuSpacsBeanList menuSpacsBean = new MenuSpacsBeanList();
        for(final SetMealBean.DataBean.LinkMenuBeanX linkMenuBeanX: linkMenu){
            for(final SetMealBean.DataBean.LinkMenuBeanX.LinkMenuBean linkMenuBean: linkMenuBeanX.getLink_menu()){
                if(linkMenuBean.getSlc_num() > 0){
                    for(int i=0; i<linkMenuBean.getSpacs().size();i++){
                        menuSpacsBean.add(linkMenuBean.getSpacs().get(i));
                    }
                }
            }
        }
        menuSpacs.add(menuSpacsBean);
        cartBean.addFoodBean(foodBean);
        Constant.cartBeans.put(store_id,cartBean);

        DialogUtil.showAlertDialog(mActivity, "提示", "添加成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }
}
