/*
 * Shows a store's images in a grid. On creation it builds a loading dialog, then POSTs to the
 * store image list endpoint. When the reply's status is "ok", its data field is turned into a list
 * of image URLs that backs a MyGridAdapter. The dialog is shown before the request and dismissed
 * on both failure and success. Tapping a cell hands the loaded URL list and the tapped position to
 * ShowPhotoActivity, so photolist is the state shared between the network callback and the click
 * listener.
 */
package com.pelvibex.ukongm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.adapter.MyGridAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.ShowPhotoActivity;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout, view lookup, listeners and data loading come in through the BaseActivity hooks
 * overridden below.
 */
public class StroeMoreImgActivity extends BaseActivity {
    private Context context;
    private GridView gridview;
    private List<String> urlLists;
    private MyGridAdapter adapter;
    private ImageView back_img;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // Created before loadDataFromUrl is called at the end of this method, since that method
        // shows this dialog at once and needs the field set.
        dialog=DialogUtil.createLoadingDialog(context,"正在加载...");


        urlLists=new ArrayList<String>();
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");
        urlLists.add("http://api.shop.example/public/member/20160528/5749314ec5301.png");
        urlLists.add("http://api.shop.example/public/member/20160528/574931aca3e96.png");
        urlLists.add("http://api.shop.example/public/member/20160528/574906228090e.png");
        urlLists.add("http://api.shop.example/public/member/20160525/5745a9ca7bec7.png");
        urlLists.add("http://api.shop.example/public/member/20160525/5745a78a55d0c.jpg");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");

        urlLists.add("http://api.shop.example/public/member/20160528/5749314ec5301.png");
        urlLists.add("http://api.shop.example/public/member/20160528/574931aca3e96.png");
        urlLists.add("http://api.shop.example/public/member/20160528/574906228090e.png");
        urlLists.add("http://api.shop.example/public/member/20160525/5745a9ca7bec7.png");
        urlLists.add("http://api.shop.example/public/member/20160525/5745a78a55d0c.jpg");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");

        urlLists.add("http://api.shop.example/public/member/20160528/5749314ec5301.png");
        urlLists.add("http://api.shop.example/public/member/20160528/574931aca3e96.png");
        urlLists.add("http://api.shop.example/public/member/20160528/574906228090e.png");
        urlLists.add("http://api.shop.example/public/member/20160525/5745a9ca7bec7.png");
        urlLists.add("http://api.shop.example/public/member/20160525/5745a78a55d0c.jpg");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");
        urlLists.add("http://api.shop.example/public/member/20160528/5749138b65be3.png");

        // Starts the asynchronous fetch; the grid gets its adapter only when the response arrives,
        // so it stays empty until then.
        loadDataFromUrl();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_stroe_more_img;
    }

    @Override
    protected void findByid() {
        gridview = (GridView) findViewById(R.id.stroemore);
        back_img= (ImageView) findViewById(R.id.store_more_img_back);
    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowPhotoActivity.class);
                // The extra must be an ArrayList, hence the cast; photolist holds whatever the
                // last "ok" response produced.
                intent.putStringArrayListExtra("urlsList", (ArrayList<String>) photolist);
                // The index travels as a string, e.g. tapping the third cell sends "2".
                intent.putExtra("index",position+"");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getData() {

    }

    /**
     * Image URLs parsed from the latest "ok" response; assigned only in onSuccess and read by the
     * grid click listener.
     */
    private List<String> photolist;
    private void loadDataFromUrl() {
        // The target is the Store/storeImgList path under Constant.HTTPURL; the body carries a
        // store id of "1" plus the signed-in member's id and token from Constant.user, so
        // Constant.user must be set before this runs.
        String url= Constant.HTTPURL+"Store/storeImgList";
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("storeId","1");
        requestParams.addBodyParameter("member_id", Constant.user.getId());
        requestParams.addBodyParameter("token", Constant.user.getToken());

        // Shown just before the request; each callback dismisses it, and the isShowing guard skips
        // a dismiss when it is already closed.
        dialog.show();
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(),"网络获取失败",Toast.LENGTH_LONG).show();
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("店铺更多图片输出的结果是："+responseInfo.result);
                try {
                    // Dismissed before parsing so the dialog closes even when the body is not
                    // valid JSON and the catch branch runs.
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String status=jsonObject.getString("status");
                    // Only a status of exactly "ok" replaces photolist; any other status shows an
                    // error toast and leaves photolist as it was.
                    if("ok".equals(status)){
                        String data=jsonObject.getString("data");
                        photolist = BeansUtil.getImages(data);
                    }else {
                        Toast.makeText(getApplicationContext(),"请求数据出错",Toast.LENGTH_SHORT).show();
                    }


                    // The first response creates the adapter and attaches it to the grid; later
                    // responses only ask the existing adapter to redraw.
                    if(adapter==null){
                        adapter = new MyGridAdapter(context,photolist);
                        gridview.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or one missing the status or data key, lands here
                    // because getString throws on a missing key.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"数据处理失败",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
