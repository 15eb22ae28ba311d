/*
 * Shows a member's profile. initView reads the id passed to the screen, hides the bottom action
 * bar when that id is the signed-in member's own, and then requests the profile. A successful
 * response fills the title, avatar, text fields and photo pager, and stores the parsed bean in
 * member; the map and chat clicks read that bean and do nothing while it is still null. Follow and
 * block each show the shared progress dialog before posting and dismiss it in both the error and
 * response callbacks. A successful follow swaps the follow icon for the already-followed label,
 * just as an isFollow other than "0" does at load time.
 */
package com.pelvibex.ukongm.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MessageBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.UserDetailBean;
import com.pelvibex.ukongm.mainmessage.TalkingActivity;
import com.pelvibex.ukongm.mainvip.OrderCommentActivity;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.DisplayUtil;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UserDetailActivity extends BaseActivity {
    @BindView(R.id.vp)
    ViewPager viewPager;
    /**
     * Holds one ImageView per header picture and is rebuilt on each initViewPger call. The pager
     * adapter indexes it by position, so page order is this list's order.
     */
    ArrayList<ImageView> images;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Stays null until a profile response with code "0" is parsed. The map and chat branches check
     * it before reading it.
     */
    private UserDetailBean member;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Id of the profile being shown. It is read once in initView and reused by the fetch, follow,
     * chat and block requests.
     */
    private String member_id;
    @BindView(R.id.iv_add_friend)
    ImageView ivAddFriend;
    @BindView(R.id.tv_not_add)
    TextView tvNotAdd;
    @BindView(R.id.tv_num)
    TextView tvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
    }

    @Override
    protected void initView() {
        member_id = getData("member_id", "");
        // Viewing your own profile hides the bar that holds the follow, chat and other actions.
        if(member_id.equals(mUser.getMemberId()))
            llBottom.setVisibility(View.GONE);
        getMemberInfo(member_id);
    }

    @OnClick({R.id.iv_back, R.id.iv_diandiandian, R.id.ll_map, R.id.iv_add_friend,R.id.tv_not_add,R.id.iv_talk})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_diandiandian:
                showPopuBlack(view);
                break;
            case R.id.ll_map:
                // The map screen gets the bean's himId rather than member_id, so it needs the
                // loaded profile.
                if (member == null) break;
                Bundle map = new Bundle();
                map.putString("member_id", member.getHimId());
                map.putString("name", member.getNickname());
                goActivity(StoreMapActivity.class, map);
                break;

            case R.id.iv_add_friend:
                addFollow(member_id);
                break;
            case R.id.tv_not_add:
                // The followed label does not unfollow; it only shows a toast.
                showToast("你已经关注对方");
                break;
            case R.id.iv_talk:
                if (member == null) break;
                MessageBean item = new MessageBean();
                item.setNickname(member.getNickname());
                item.setMember_id(member_id);
                item.setChat_id(member.getChat_id());
                // The avatar URL is the server prefix joined to the bean's path, the same form
                // built for the header image after the profile loads.
                item.setHeaderpic("https://server.example//" + member.getAvatar());
                Bundle bundle = new Bundle();
                bundle.putParcelable("data",item);
                goActivity(TalkingActivity.class,bundle);
                break;
        }
    }

    /**
     * The same id is sent as both memberId and to_member_id. Only code "0" counts as success; any
     * other code, or a failure, just closes the dialog and leaves every field blank.
     */
    public void getMemberInfo(String menberId) {
        dialog.show();
        Map map = new HashMap<>();
        map.put("memberId", menberId);
        map.put("to_member_id", menberId);
        MyHttpUtils.post("https://server.example/member/getMemberInfo", map, new MyStringCallBack<Result>(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    // member must be assigned before initViewPger runs, because that method does
                    // nothing while member is null.
                    member = DataFactory.jsonToBean(response.getData(), UserDetailBean.class);
                    tvTitle.setText(member.getNickname());
                    String head_url = "https://server.example//" + member.getAvatar();
                    initViewPger();
                    GlideApp.with(((Activity) mActivity)).load(head_url).circleCrop().into(ivHead);
                    tvName.setText(member.getNickname());
                    tvMark.setText(member.getSignnature());
                    tvConstellation.setText(member.getConstellation());
                    tvCity.setText(member.getCityName());
                    tvJob.setText(member.getUserJobsName());
                    tvAge.setText(member.getAge());
                    tvNum.setText("到店" + member.getIn_store_num() + "次");
                    // Only the exact string "0" shows the follow icon. Any other value, including
                    // null, shows the followed label, because "0".equals(null) is false.
                    if("0".equals(member.getIsFollow())){
                        ivAddFriend.setVisibility(View.VISIBLE);
                        tvNotAdd.setVisibility(View.GONE);
                    }else{
                        ivAddFriend.setVisibility(View.GONE);
                        tvNotAdd.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initViewPger() {
        if (member != null) {
            images = new ArrayList<>();
            // Each pass loads its picture into a new ImageView asynchronously through Glide, so a
            // page can appear before its image arrives.
            for (int i = 0; i < member.getHeaderList().size(); i++) {

                UserDetailBean.HeaderListBean headerListBean = member.getHeaderList().get(i);
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideApp.with(mActivity).load(headerListBean.getImg()).into(imageView);
                // the checked picture is shown first
                if ("1".equals(headerListBean.getIsCheck())) {
                    // When several pictures are checked, each one is inserted at the front, so the
                    // last checked wins. For A(0), B(1), C(1) the list goes [A], then [B, A], then
                    // [C, B, A].
                    images.add(0, imageView);
                } else {
                    images.add(imageView);
                }
            }
            // The page object returned is the ImageView itself, so isViewFromObject is an identity
            // check, and destroyItem removes the same view that instantiateItem added.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(images.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(images.get(position));
                    return images.get(position);
                }
            });
        }
    }
    /**
     * On success the two views are toggled directly; the profile is not fetched again.
     */
    private void addFollow(String menberId){
        dialog.show();
        Map map = new HashMap<>();
        map.put("himId", menberId);
        MyHttpUtils.post("https://server.example/Member/newFollow", map, new MyStringCallBack<Result>(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    showToast("关注成功");
                    ivAddFriend.setVisibility(View.GONE);
                    tvNotAdd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void showPopuBlack(View view) {
        final PopupWindow popupWindow = new PopupWindow();
        // The width is 110dp converted to pixels for the current screen density.
        popupWindow.setWidth(DisplayUtil.dip2px(mActivity, 110f));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = mInflater.inflate(R.layout.popu_black, null);
        LinearLayout ll_complain = (LinearLayout) contentView.findViewById(R.id.ll_complain);
        LinearLayout ll_block = (LinearLayout) contentView.findViewById(R.id.ll_block);
        ll_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "投诉");
                // The complaint screen receives only a title and no member id.
                goActivity(OrderCommentActivity.class, bundle);
                popupWindow.dismiss();
            }
        });
        ll_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first, so the confirmation dialog is not drawn over it.
                popupWindow.dismiss();
                DialogUtil.showAlertDialog(mActivity, "温馨提示", "确定将该用户加入黑名单吗", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the block request; any other button does
                        // nothing.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                block(member_id);
                                break;
                        }

                    }
                });

            }
        });
        // A transparent background combined with outside touch and focus lets a tap outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        // The menu drops below the tapped three-dot view, shifted 20 pixels to the left.
        popupWindow.showAsDropDown(view, -20, 0);
    }

    /**
     * Sends the shown member as defriend_id with type "1". On success the toast shows the server's
     * data string, and the screen stays open with no fields changed.
     */
    private void block(String member_id) {
        dialog.show();
        Map map = new HashMap<>();
        map.put("defriend_id", member_id);
        map.put("type","1");
        MyHttpUtils.post("https://server.example/Member/memberDefriend", map,new MyStringCallBack<Result>(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    showToast(response.getData());
                }
            }
        });
    }
}
