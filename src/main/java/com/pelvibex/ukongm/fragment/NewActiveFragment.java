/*
 * Shows a paged list of activities fetched by POST, with XListView calling back into this fragment
 * for pull-to-refresh and load-more. The static currPage holds the next page to request. Page 0
 * clears mList first, and each successful non-empty page appends its entries and advances the
 * counter. The header shows the signed-in user's avatar, which opens MainActivity's menu, plus
 * buttons to create an activity and to finish the host. Tapping a row opens ActiveDetailActivity
 * for that activity's id.
 */
package com.pelvibex.ukongm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.ActiveListAdapter;
import com.pelvibex.ukongm.bean.ActiveListInfo;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.ActiveDetailActivity;
import com.pelvibex.ukongm.ui.InviteActiveActivity;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActiveFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Static, so every instance shares one counter; onCreateView and onRefresh reset it to 0.
     */
    private static int currPage=0;
    /**
     * onLoadMore compares currPage against this to decide whether to show "no more data".
     */
    private static int pageSize;
    private View view;
    private ImageView personal_head_icon,iv_add;
    private XListView mListView;
    private ImageView film_detail_back;
    private ActiveListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; loads clear it and append to it in place, so the adapter
     * sees every change after notifyDataSetChanged.
     */
    private List<ActiveListInfo> mList;
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading dialog is rebuilt with each new view and dismissed by either load callback.
        view = inflater.inflate(R.layout.fragment_new_active,container,false);
        dialog = DialogUtil.createLoadingDialog(getActivity(),"正在加载数据...");
        initView(view);
        setListener();
        // Resetting to 0 makes loadDataFromUrl clear any entries left from an earlier view before
        // the first request.
        currPage=0;
        dialog.show();
        loadDataFromUrl(String.valueOf(currPage));
        return view;
    }

    public void initView(View view){
        personal_head_icon = (ImageView)view.findViewById(R.id.personal_head_icon);
        iv_add = (ImageView)view.findViewById(R.id.add_active);
        film_detail_back = (ImageView)view.findViewById(R.id.film_detail_back);
        mListView = (XListView)view.findViewById(R.id.active_list);
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        // mAdapter outlives the view, so a re-created list gets the existing adapter back. On the
        // first build it is null, and the first successful load attaches it.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    public void setListener(){
        personal_head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host is MainActivity; any other host throws ClassCastException on
                // this tap.
                MainActivity activity = (MainActivity)getActivity();
                activity.mMenu.showMenu();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InviteActiveActivity.class);
                Bundle bundle = new Bundle();
                // Passes the signed-in user from Constant.user to the create screen.
                bundle.putSerializable("user", Constant.user);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mList, so position 1 maps to mList element 0.
                String active_id = mList.get(position-1).getId();
                String member_id = mList.get(position-1).getMember_id();
                Intent intent = new Intent(getActivity(),ActiveDetailActivity.class);
                intent.putExtra("active_id",active_id);
                startActivity(intent);
            }
        });

        film_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a changed avatar shows when the user returns to this screen.
        if (Constant.user != null) {
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(personal_head_icon, Constant.user.getHeaderpic());
        }
    }

    private void loadDataFromUrl(String page) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Page 0 means a refresh, so old rows are removed and the adapter is told before the
        // request is sent.
        if(currPage==0){
            mList.removeAll(mList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        String url = Constant.HTTPURL+"active/getActivityList";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The page number is sent as a string, along with member_id and token from Constant.user,
        // which must be non-null.
        params.addBodyParameter("p",page);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token",Constant.user.getToken());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the refresh and load-more indicators stop, and currPage is
                // left as it was, so the next pull asks for the same page.
                onLoad();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        // When data is this text instead of an array, nothing is added and
                        // currPage stays the same.
                        if("暂无数据".equals(jsonObject.getString("data"))){
                            onLoad();
                        }else{
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i = 0; i < jsonArray.length(); i++){
                                // Each array element is converted from its JSON string into an
                                // ActiveListInfo by BeansUtil.
                                mList.add(BeansUtil.getActiveList(jsonArray.getString(i)));
                            }
                            // The adapter is created on the first page that has data; later pages
                            // only notify it.
                            if(mAdapter == null){
                                mAdapter = new ActiveListAdapter(getActivity(),mList);
                                mListView.setAdapter(mAdapter);
                            }else{
                                mAdapter.notifyDataSetChanged();
                            }
                            onLoad();
                            // Advanced only after a page has been added, so the next load-more
                            // asks for the following page.
                            currPage++;
                        }
                    } else {
                        // A non-ok status stops the indicators and shows a toast, and the list
                        // keeps its current rows.
                        onLoad();
                        Toast.makeText(mListView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoad();
                }
            }
        });
    }

    /**
     * Stops both indicators whichever one started the load, and stamps the refresh time.
     */
    private void onLoad(){
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        // Restarting at 0 makes the load clear the list and fetch the first page again.
        currPage = 0;
        loadDataFromUrl(String.valueOf(currPage));
    }

    @Override
    public void onLoadMore() {
        // Once currPage reaches pageSize, no request is sent and only a toast is shown.
        if(currPage==pageSize){
            Toast.makeText(getActivity().getApplicationContext(),"没有更多数据",Toast.LENGTH_SHORT).show();
        }else{
            loadDataFromUrl(String.valueOf(currPage));
        }
    }
}
