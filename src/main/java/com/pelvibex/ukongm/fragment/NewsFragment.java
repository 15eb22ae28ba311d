package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.ContactsAdapter;
import com.pelvibex.ukongm.adapter.NewsAdapter;
import com.pelvibex.ukongm.bean.ContactsBean;
import com.pelvibex.ukongm.bean.IMBackInfo;
import com.pelvibex.ukongm.bean.Messg;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.MsgDetailTwoActivity;
import com.pelvibex.ukongm.utils.ActivityBox;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
@SuppressLint("NewApi")
public class NewsFragment extends Fragment implements XListView.IXListViewListener,
        View.OnClickListener {

    private TextView receRb;
    private TextView sendRb;
    private TextView lxrRb;
    private XListView lxrListView;    //联系人
    private View view1;
    private View view2;
    private View veiw0;
    private XListView receiveListview;   //接受列表
    private XListView sendListView;    //发出
    private NewsAdapter receiveAdapter;
    private NewsAdapter sendAdapter;
    private ImageView back_img;
    private YWIMCore imCore;
    private IYWPushListener pushListener;

    private ContactsAdapter contactsAdapter;

    private static final int MSG_UPDATA = 0X11;
    /**
     * Tab ids passed to notifyTips.
     */
    public static int LXR = 0;
    public static int SEND = 1;
    /**
     * Static, so it is shared across instances. It is reset to 0 on every refresh and every tab
     * switch.
     */
    private static int currPage = 0;
    private static int pageSize;

    private TextView tv_tips; //暂无数据提示


    private static final String typeYaoYue = "1";
    /**
     * Backs both receiveAdapter and sendAdapter.
     */
    private List<Messg> sendMessagesLists; //消息列表
    /**
     * Message type of the current tab: "2" is received (the default) and "1" is sent.
     */
    private String MessageType = "2";
    private List<ContactsBean> lxrList;  //联系人消息list
    private Dialog dialog;

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * fragment. Only MSG_UPDATA is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATA:
                    contactsAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Shown just before onRefresh and dismissed by whichever loader answers first.
        dialog = DialogUtil.createLoadingDialog(getActivity(), "正在加载数据...");
        // The push listener is registered before the layout is inflated, and removed in
        // onDestroyView.
        receiveNews();
        View rootView = inflater.inflate(R.layout.news_layout, container, false);
        back_img = (ImageView) rootView.findViewById(R.id.store_back_img);
        receRb = (TextView) rootView.findViewById(R.id.resave_img);
        sendRb = (TextView) rootView.findViewById(R.id.send_img);
        lxrRb = (TextView) rootView.findViewById(R.id.lianxiren_img);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        view1 = rootView.findViewById(R.id.resave_back);
        view2 = rootView.findViewById(R.id.send_back);
        veiw0 = rootView.findViewById(R.id.liaxinre_back);
        // The contacts tab starts out selected.
        lxrRb.setTextColor(Color.parseColor("#FF0000"));
        veiw0.setBackgroundResource(R.color.red);
        receiveListview = (XListView) rootView
                .findViewById(R.id.news_xListViewone);
        sendListView = (XListView) rootView
                .findViewById(R.id.news_xListViewtwo);
        lxrListView = (XListView) rootView.findViewById(R.id.news_xListView); // 联系人列表


        // Pull-up starts off. The loaders turn it on once a list has more than CAN_LOAD_COUNT
        // rows.
        sendListView.setPullLoadEnable(false);
        receiveListview.setPullLoadEnable(false);
        lxrListView.setPullLoadEnable(false);


        sendListView.setPullRefreshEnable(true);
        receiveListview.setPullRefreshEnable(true);
        lxrListView.setPullRefreshEnable(true);

        sendListView.setXListViewListener(this);
        receiveListview.setXListViewListener(this);
        lxrListView.setXListViewListener(this);

        sendRb.setOnClickListener(this);
        receRb.setOnClickListener(this);
        lxrRb.setOnClickListener(this);

        sendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one higher than indexes into sendMessagesLists, so the tapped
                // message is at position - 1. Both message tabs read this one list, which holds
                // whichever type was loaded last.
                Messg msg = sendMessagesLists.get(position - 1);
                //取消点击后小点消失
                List<String> list = SharedPrefsUtil.getArray(getActivity().getApplicationContext(), "message_unread");
                // The id is removed from the stored unread list and the list is written back. The
                // badge count then drops by exactly one for each tap.
                if (list.contains(msg.getId())) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(msg.getId())) {
                            list.remove(msg.getId());
                        }
                    }
                    SharedPrefsUtil.putArray(getActivity().getApplicationContext(), list, "message_unread");
                    changeUserUnreade();
                }
                Intent intent;
                // Type "1" opens MsgDetailActivity. Every other type, including null, opens
                // MsgDetailTwoActivity.
                if (typeYaoYue.equals(msg.getType())) {
                    intent = new Intent(getActivity(),com.pelvibex.ukongm.ui.
                            MsgDetailActivity.class);
                } else {
                    intent = new Intent(getActivity(),
                            MsgDetailTwoActivity.class);
                }
                Bundle b = new Bundle();
                b.putSerializable("msg", msg);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        receiveListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the same shared list as the sent tab, using the same offset of one.
                Messg msg = sendMessagesLists.get(position - 1);
                //取消点击后小点消失
                List<String> list = SharedPrefsUtil.getArray(getActivity().getApplicationContext(), "message_unread");
                if (list.contains(msg.getId())) {
                    list.remove(msg.getId());
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(msg.getId())) {
                            list.remove(msg.getId());
                        }
                    }
                    SharedPrefsUtil.putArray(getActivity().getApplicationContext(), list, "message_unread");
                    changeUserUnreade();
                }

                if (typeYaoYue.equals(msg.getType())) {
                    Intent intent = new Intent(getActivity(),
                            com.pelvibex.ukongm.ui.MsgDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msg", msg);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            com.pelvibex.ukongm.ui.MsgDetailTwoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msg", msg);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        sendListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                final int p = position;
                DialogUtil.showNormalDialog2(getActivity(), "",
                        "是否删除", "删除",
                        new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // "1" makes the success handler refresh sendAdapter, and "4" is
                                // passed through as the server's type field. The index is p - 1
                                // because of the same row offset as the click handlers.
                                acceptOrRefuse("1", "4", p - 1);
                            }
                        }, "取消", new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                            }
                        });
                return true;

            }
        });

        receiveListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                final int p = position;
                DialogUtil.showNormalDialog2(getActivity(), "",
                        "是否删除", "删除",
                        new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // "2" makes the success handler refresh receiveAdapter.
                                acceptOrRefuse("2", "4", p - 1);
                            }
                        }, "取消", new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                return true;

            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //获取即时消息
        dialog.show();
        onRefresh();
        return rootView;
    }

    private void changeUserUnreade() {
        // The chat unread count is kept as a string and parsed here, so "3" becomes "2". A
        // non-numeric value throws NumberFormatException.
        int _unread = Integer.valueOf(Constant.user.getChatUnRead()) - 1;
        Log.i("_unread", _unread + "");
        Constant.user.setChatUnRead(_unread + "");
        ActivityBox.mainActivity.setUnread();
    }

    /**
     * Stops the spinner only on the message list that matches MessageType ("2" is received,
     * anything else is sent). The contact list's spinner is always stopped.
     */
    private void onLoad() {
        if (MessageType.equals("2")) {
            receiveListview.stopRefresh();
            receiveListview.stopLoadMore();
            receiveListview.setRefreshTime("刚刚");
        } else {
            sendListView.stopRefresh();
            sendListView.stopLoadMore();
            sendListView.setRefreshTime("刚刚");
        }
        lxrListView.stopRefresh();
        lxrListView.stopLoadMore();
        lxrListView.setRefreshTime("刚刚");
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Both the message list and the contacts restart from page 0. currPage is static, so every
        // instance of this fragment shares it and both loaders advance it.
        currPage = 0;
        loadMessageFromUrl(String.valueOf(currPage), MessageType);
        loadLXRFromUrl(String.valueOf(currPage));
    }

    @Override
    public void onLoadMore() {
        Toast.makeText(getActivity().getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
        onLoad();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back finishes the activity. Returning false leaves the event
        // unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendRb.getId()) {
            notifyTips(SEND);

            veiw0.setBackgroundResource(R.color.all_line);
            view1.setBackgroundResource(R.color.all_line);
            view2.setBackgroundResource(R.color.red);

            lxrRb.setTextColor(Color.parseColor("#484848"));
            sendRb.setTextColor(Color.parseColor("#FF0000"));
            receRb.setTextColor(Color.parseColor("#484848"));

            if (sendListView.getVisibility() == View.INVISIBLE) {
                sendListView.setVisibility(View.VISIBLE);
                sendListView.setClickable(true);
            }
            receiveListview.setVisibility(View.INVISIBLE);
            receiveListview.setClickable(false);
            lxrListView.setVisibility(View.INVISIBLE);
            lxrListView.setClickable(false);

            // Type "1" is the sent list. Reloading from page 0 replaces sendMessagesLists, which
            // is also the data behind the received tab.
            MessageType = "1";
            currPage = 0;
            loadMessageFromUrl(String.valueOf(currPage), MessageType);
        }
        if (v.getId() == receRb.getId()) {
            sendRb.setTextColor(Color.parseColor("#484848"));
            receRb.setTextColor(Color.parseColor("#FF0000"));
            lxrRb.setTextColor(Color.parseColor("#484848"));

            veiw0.setBackgroundResource(R.color.all_line);
            view1.setBackgroundResource(R.color.red);
            view2.setBackgroundResource(R.color.all_line);

            if (receiveListview.getVisibility() == View.INVISIBLE) {
                receiveListview.setVisibility(View.VISIBLE);
                receiveListview.setClickable(true);
            }
            sendListView.setVisibility(View.INVISIBLE);
            sendListView.setClickable(false);
            lxrListView.setVisibility(View.INVISIBLE);
            lxrListView.setClickable(false);

            // Type "2" is the received list.
            MessageType = "2";
            currPage = 0;
            loadMessageFromUrl(String.valueOf(currPage), MessageType);
        }

        if (v.getId() == lxrRb.getId()) {
            notifyTips(LXR);

            sendRb.setTextColor(Color.parseColor("#484848"));
            receRb.setTextColor(Color.parseColor("#484848"));
            lxrRb.setTextColor(Color.parseColor("#FF0000"));

            veiw0.setBackgroundResource(R.color.red);
            view1.setBackgroundResource(R.color.all_line);
            view2.setBackgroundResource(R.color.all_line);

            if (lxrListView.getVisibility() == View.INVISIBLE) {
                lxrListView.setVisibility(View.VISIBLE);
                lxrListView.setClickable(true);
            }
            receiveListview.setVisibility(View.INVISIBLE);
            receiveListview.setClickable(false);
            sendListView.setVisibility(View.INVISIBLE);
            sendListView.setClickable(false);
            // Contacts are reloaded without changing MessageType, so a later refresh still reloads
            // the last message tab that was shown.
            currPage = 0;


            loadLXRFromUrl(String.valueOf(currPage));

        }
    }

    // 远程接受或拒绝或删除申请

    private void acceptOrRefuse(final String sendtype, String type, final int x) {
        // sendtype picks the adapter to refresh ("2" is received, otherwise sent), and type is
        // sent as given. x indexes sendMessagesLists and is removed by index on success, so it
        // must still point at the same row when the reply arrives.
        String url = Constant.HTTPURL + "Message/messageUpdate";
        RequestParams params = new RequestParams();
        // Replaces the shared loading dialog, so later loads dismiss this one.
        dialog = DialogUtil.createLoadingDialog(getActivity(), "正在删除...");
        // The id is read before the request so the unread cleanup can still use it after the row
        // has been removed.
        final String deleMsgId = sendMessagesLists.get(x).getId();

        params.addBodyParameter("messageId", deleMsgId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());

        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity().getApplicationContext(),
                        "网络获取失败", Toast.LENGTH_LONG).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String status = object.getString("status");
                    // This endpoint reports success as the string "ok". Any other status leaves
                    // the list unchanged and only closes the dialog.
                    if ("ok".equals(status)) {
                        sendMessagesLists.remove(x);
                        if ("2".equals(sendtype)) {
                            // 接受的消息
                            receiveAdapter.notifyDataSetChanged();
                        } else {
                            // 发出的消息
                            sendAdapter.notifyDataSetChanged();
                        }
                        //同时在判断发送消息的消失点是否还在，如果在，则删除数据，去刷新数据
                        List<String> list = SharedPrefsUtil.getArray(getActivity().getApplicationContext(), "message_unread");
                        if (list.contains(deleMsgId)) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).equals(deleMsgId)) {
                                    list.remove(deleMsgId);
                                }
                            }
                            SharedPrefsUtil.putArray(getActivity().getApplicationContext(), list, "message_unread");
                            changeUserUnreade();
                        }

                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(), "数据处理出错", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    // 加载数据
    private void loadMessageFromUrl(String p, final String type) {
        // Creates on first use the single list that backs both message adapters.
        if (sendMessagesLists == null) {
            sendMessagesLists = new ArrayList<Messg>();
        }
        String url = Constant.HTTPURL + "Message/index";
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", p);
        params.addBodyParameter("type", type); // 关键参数
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getActivity().getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Here status is an integer and 1 means success, unlike the string "ok" from
                    // the other two endpoints.
                    int status = object.getInt("status");
                    if (status == 1) {

                        // Page "0" replaces the list's contents, and any other page appends to it.
                        if ("0".equals(p)) {
                            sendMessagesLists.clear();
                        }

                        JSONObject obj = object.getJSONObject("data");
                        pageSize = obj.getInt("totalPage");
                        JSONArray jsonarray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            sendMessagesLists.add(BeansUtil.getMsg(jsonarray.getString(i)));
                        }
                        // With CAN_LOAD_COUNT at 2, three or more rows turn on pull-up on the
                        // received list, whichever type was loaded.
                        if (sendMessagesLists.size() > CAN_LOAD_COUNT) {
                            receiveListview.setPullLoadEnable(true);
                        }

                        if (type.equals("2")) {  // yaoyue 2

                            // Each adapter is created on the first successful load of its type and
                            // only notified after that, since it already holds sendMessagesLists.
                            if (receiveAdapter == null) {
                                receiveAdapter = new NewsAdapter(getActivity(), sendMessagesLists);
                                receiveAdapter.setNewsFragment(NewsFragment.this);
                                receiveListview.setAdapter(receiveAdapter);

                                notifyTips(LXR);
                            } else {
                                receiveAdapter.notifyDataSetChanged();
                            }


                        } else if (type.equals("1")) {

                            if (sendAdapter == null) {
                                sendAdapter = new NewsAdapter(getActivity(), sendMessagesLists);
                                sendAdapter.setNewsFragment(NewsFragment.this);
                                sendListView.setAdapter(sendAdapter);

                                notifyTips(LXR);
                            } else {
                                sendAdapter.notifyDataSetChanged();
                            }

                        }

                        // currPage advances only when status is 1.
                        onLoad();
                        currPage++;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "请求数据返回错误", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取联系人
    private void loadLXRFromUrl(String p) {
        if (lxrList == null) {
            lxrList = new ArrayList<ContactsBean>();
        }
        String url = Constant.HTTPURL + "/openim/getChatSystemMsg";
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        onLoad();
                        Toast.makeText(getActivity().getApplicationContext(),
                                "网络获取失败", Toast.LENGTH_LONG).show();
                    }

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("loadLXRFromUrl", responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {

                                // Each successful reply replaces the whole contact list, because
                                // contacts are not paged.
                                lxrList.clear();

                                JSONArray jsonarray = object.getJSONObject("data").getJSONArray("member_message");
                                String system_message = object.getJSONObject("data").getString("system_message");

                                //如果有系统消息，添加进去
                                if (system_message.length() > 15) {
                                    // A system_message longer than 15 characters counts as
                                    // present. It is pinned at index 0, with Constant.SYSTEMID as
                                    // both its member id and its chat id.
                                    ContactsBean contactsBean = BeansUtil.getContactsBean(system_message);
                                    contactsBean.setIs_store("0");
                                    contactsBean.setMember_id(Constant.SYSTEMID);
                                    contactsBean.setChat_id(Constant.SYSTEMID);
                                    lxrList.add(0, contactsBean);
                                }

                                for (int i = 0; i < jsonarray.length(); i++) {
                                    ContactsBean contactsBean = BeansUtil.getContactsBean(jsonarray.getString(i));
                                    lxrList.add(contactsBean);
                                }
                                // The tip is only hidden here. notifyTips decides when to show it
                                // again.
                                if (lxrList.size() > 0) {
                                    tv_tips.setVisibility(View.GONE);
                                }

                                if (lxrList.size() > CAN_LOAD_COUNT) {
                                    lxrListView.setPullLoadEnable(true);
                                }

                                if (contactsAdapter == null) {
                                    contactsAdapter = new ContactsAdapter(
                                            lxrList, getActivity());
                                    contactsAdapter.setNewsFragment(NewsFragment.this);
                                    lxrListView.setAdapter(contactsAdapter);

                                    notifyTips(LXR);
                                } else {
                                    contactsAdapter.notifyDataSetChanged();
                                }


                            }
                            // The spinner stops and currPage advances even when status is not
                            // "ok".
                            onLoad();
                            currPage++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    // 获取阿里通信的消息
    public void receiveNews() {
        imCore = YWAPI.createIMCore(Constant.user.getChatId(),
                "YOUR_APP_KEY");
        pushListener = new IYWPushListener() {

            @Override
            public void onPushMessage(IYWContact foecontack, YWMessage message) {
                String istalkingchatid = SharedPrefsUtil.getValue(getActivity(), "istalkingchatid", Constant.user.getChat_id());
                String cc = foecontack.getUserId();
                // 去掉用户 id 首尾各两个字符，得到聊天 id
                CharSequence sss = cc.subSequence(2, cc.length() - 2);
                Log.i("onPushMessage", sss.toString());
                YWConversation cv = imCore.getConversationService()
                        .getConversationByUserId(foecontack.getUserId());
                String content = message.getContent();
                IMBackInfo imBackInfo = BeansUtil.getImBackInfo(content);

                // Pushes from the chat that is currently open are ignored here, so that chat's
                // unread count is not raised.
                if (!istalkingchatid.equals(sss.toString())) {
                    boolean flag = false;
                    for (int i = 0; i < lxrList.size(); i++) {
                        // Every row whose chat id matches gets its unread string parsed and raised
                        // by one, so "2" becomes "3". A non-numeric value throws
                        // NumberFormatException.
                        if (lxrList.get(i).getChat_id().equals(sss)) {

                            String unread = lxrList.get(i).getUnread();
                            int unreadCount = Integer.parseInt(unread);
                            int newUnread = unreadCount + 1;
                            lxrList.get(i).setUnread(newUnread + "");
                            // Subtype 0 shows the text content and subtype 1 shows a picture
                            // label. Any other subtype still raises the unread count, but it
                            // leaves flag false, so the contact list is reloaded below.
                            switch (message.getSubType()) {
                                case 0:

                                    lxrList.get(i).setContent(imBackInfo.getContent());
                                    // The adapter refresh goes through the handler, so
                                    // notifyDataSetChanged runs on the handler's thread and not on
                                    // the push callback's thread.
                                    handler.sendEmptyMessage(MSG_UPDATA);
                                    flag = true;
                                    break;
                                case 1:
                                    lxrList.get(i).setContent("图片");
                                    handler.sendEmptyMessage(MSG_UPDATA);
                                    flag = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    //当发起消息时，列表内没有消息，或者不存在来获取所有的列表信息
                    if (!flag) {
                        // Either no row matched or the subtype was not shown, so the whole contact
                        // list is fetched again from page 0.
                        currPage = 0;
                        loadLXRFromUrl(String.valueOf(currPage));
                    }
                }
            }

            @Override
            public void onPushMessage(YWTribe tribe, YWMessage message) {
                YWConversation cv = imCore.getConversationService()
                        .getTribeConversation(tribe.getTribeId());
                cv.getUnreadCount();

            }


        };
        imCore.getConversationService().addPushListener(pushListener);
    }

    @Override
    public void onDestroyView() {
        imCore.getConversationService().removePushListener(pushListener);
        super.onDestroyView();
    }

    /**
     * Shows the empty-state tip for the given tab, or else turns pull-up on or off by comparing
     * the row count with CAN_LOAD_COUNT. tipType is LXR or SEND; any other value does nothing.
     */
    public void notifyTips(int tipType) {
        if (tipType == LXR) {
            if (contactsAdapter == null || contactsAdapter.getCount() == 0) {
                tv_tips.setText("请前往首页 -> 右上角撩一下 -> 打招呼 -> 进行聊天");
                tv_tips.setVisibility(View.VISIBLE);
            } else {
                tv_tips.setVisibility(View.GONE);
                if (contactsAdapter.getCount() > CAN_LOAD_COUNT) {
                    lxrListView.setPullLoadEnable(true);
                } else {
                    lxrListView.setPullLoadEnable(false);
                }
            }
        }
        if (tipType == SEND) {
            if (sendAdapter == null || sendAdapter.getCount() == 0) {
                tv_tips.setText("请前首页 -> 右上角撩一下 -> 打招呼 -> 右上角发起邀约");
                tv_tips.setVisibility(View.VISIBLE);
            } else {
                tv_tips.setVisibility(View.GONE);
                if (sendAdapter.getCount() > CAN_LOAD_COUNT) {
                    sendListView.setPullLoadEnable(true);
                } else {
                    sendListView.setPullLoadEnable(false);
                }
            }
        }
    }

    /**
     * Lists with more rows than this enable pull-up, so at 2 three rows are enough.
     */
    public int CAN_LOAD_COUNT = 2;
}
