/*
 * Shows the logged-in member's status tags and style tags as two grids fetched from the server,
 * lets the user pick at most two tags in each grid, saves the picks and hands them back to the
 * calling screen. onCreate posts to Member/tagIndex; on an "ok" reply the two arrays fill
 * statuslist and stylelist, and resetData builds four-column rows of tappable cells while seeding
 * statusLable and styleLable with the tags the server marks as checked. Each tap changes a cell's
 * colours and adds it to or removes it from its group's selection list. The save button sends both
 * selections to Member/changeTag, and only an "ok" reply leads to goBack, which merges the two
 * lists into the activity result. The loading dialog is shared by both requests and is shown
 * before each one and dismissed in every callback.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Lable;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 标签二级页面
 */
public class LableTwoActivity extends BaseActivity{

    /**
     * Containers that resetData appends one horizontal row per four tags to; status rows go in
     * statusLayout and style rows in sytleLayout.
     */
    private LinearLayout statusLayout, sytleLayout;
    private ImageView img_back;
    private TextView save_tv;
    private Context context;
    private Dialog dialog;
    /**
     * Every status tag from the server in response order; resetData reads it by index, row times
     * four plus column, so that order fixes where each tag is drawn.
     */
    private List<Lable> statuslist = new ArrayList<Lable>();
    private List<Lable> stylelist = new ArrayList<Lable>();
    /**
     * The status tags currently selected, seeded from tags with ischeck "1" and then changed by
     * taps; saveData sends exactly this list, in this order.
     */
    private List<Lable> statusLable; //接收的状态集合
    private List<Lable> styleLable; //接收的风格集合
    /**
     * Rebuilt from scratch on each goBack call, so it never carries entries from an earlier call.
     */
    private List<Lable> hasLable;   //要返回的标签集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The dialog has to exist before loadDataFromUrl runs, because that method shows it at
        // once and both of its callbacks dismiss it.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
        loadDataFromUrl();
        statusLable = new ArrayList<Lable>();
        styleLable = new ArrayList<Lable>();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lable_two;
    }

    @Override
    protected void findByid() {
        statusLayout = (LinearLayout) findViewById(R.id.lable_status_layout);
        sytleLayout = (LinearLayout) findViewById(R.id.lable_style_layout);
        img_back = (ImageView) findViewById(R.id.lable__backtwo);
        save_tv = (TextView) findViewById(R.id.lable__save);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setListener() {
        // The back arrow finishes without setting a result, so the caller gets nothing from this
        // path.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Saving does not close the screen by itself; the activity finishes only from the success
        // branch of saveData's callback.
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * Hands the current selection back with result code 8 under the key "lables", then finishes.
     * It runs after a successful save, so only saved selections are returned.
     */
    private void goBack(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        hasLable = new ArrayList<Lable>();


        // Status tags go first and style tags after them; within each group the order is the
        // seeded tags in grid order, then the tags tapped later, in tap order.
        for(int i = 0; i < statusLable.size(); i++){
            hasLable.add(statusLable.get(i));
        }
        for(int i = 0; i < styleLable.size(); i++){
            hasLable.add(styleLable.get(i));
        }
        // The cast works because hasLable is an ArrayList, which implements Serializable.
        bundle.putSerializable("lables", (Serializable) hasLable);
        intent.putExtras(bundle);
        setResult(8,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Backing out returns no selection, because unsaved toggles were never stored.
        super.onBackPressed();
    }

    /**
     * Builds both grids from statuslist and stylelist with four cells per row: first the full
     * rows, then one row for any remainder, padded with blank cells. It also appends pre-checked
     * tags to statusLable and styleLable, so any tags it seeds are added again if it runs a second
     * time.
     */
    private void resetData(){
        int statusCount = statuslist.size();
        // Example: 10 status tags give statusRow 2 and statusS 2, so cells 0 to 7 fill two full
        // rows and cells 8 and 9 go in a third row with two blank cells after them.
        int statusRow = statusCount / 4;
        int statusS = statusCount % 4;
        for(int i = 0; i < statusRow; i++){
            LinearLayout linearLayout = new LinearLayout(context);   //每行布局
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The top and bottom margins of 10 space the rows apart vertically; the cell margins
            // below space the cells apart horizontally.
            params.setMargins(0, 10, 0, 10);
            linearLayout.setLayoutParams(params);
            for(int j = 0; j < 4; j++){
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg2);
                // With i as the row and j as the column, i * 4 + j walks the list left to right
                // and top to bottom; in the example, row 1, column 2 reads index 6.
                final Lable lable = statuslist.get(i * 4 + j);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                // A tag that arrives with ischeck "1" is drawn as selected and put in the
                // selection list, so saving without touching it sends it back unchanged.
                if(lable.getIscheck().equals("1")){
                    textView.setTextColor(Color.parseColor("#868686"));
                    textView.setBackgroundResource(R.drawable.lable_bg);
                    statusLable.add(lable);
                }else{
                    textView.setBackgroundResource(R.drawable.lable_bg2);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearParams.setMargins(10, 0, 0, 0);
                // Weight 1 on each of the four cells splits the row width equally, and the left
                // margin of 10 leaves a gap before every cell.
                linearParams.weight = 1.0f;
                textView.setLayoutParams(linearParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap can add a tag only while fewer than two are selected, but it can
                        // always remove a tag that is already in the list. Example: with two tags
                        // picked, tapping a third does nothing; tapping one of the two drops the
                        // count to one, and then a different tag can be picked.
                        if(statusLable.size() < 2 || statusLable.contains(lable)){
                            // The cell's text colour is its selection state: #868686 means
                            // selected and any other colour means not selected, so the colours set
                            // here and the list have to change together.
                            int color = textView.getCurrentTextColor();
                            int selectedColor = Color.parseColor("#868686");
                            if(selectedColor == color){
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg2);
                                // The contains check guards the removal; remove on a List takes
                                // out only the first match, which here is the one this cell added.
                                if(statusLable.contains(lable)){
                                    statusLable.remove(lable);
                                }
                            }else{
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                textView.setTextColor(selectedColor);
                                statusLable.add(lable);
                            }
                        }
                    }
                });
                linearLayout.addView(textView);
            }
            statusLayout.addView(linearLayout);
        }
        // Runs only when the count is not a multiple of four; with exactly 8 tags statusS is 0 and
        // no partial row is built.
        if(statusS > 0){
            LinearLayout linearLayout = new LinearLayout(context);   //每行布局
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 10, 0, 10);
            linearLayout.setLayoutParams(params);
            for(int j = 0; j < statusS; j++){
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg2);
                // The remainder cells start right after the last full row; with 10 tags, statusRow
                // * 4 is 8, so j of 0 and 1 read indices 8 and 9.
                final Lable lable = statuslist.get(statusRow * 4 + j);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                if(lable.getIscheck().equals("1")){
                    textView.setTextColor(Color.parseColor("#868686"));
                    textView.setBackgroundResource(R.drawable.lable_bg);
                    statusLable.add(lable);
                }else{
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setBackgroundResource(R.drawable.lable_bg2);
                }
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearParams.setMargins(10, 0, 0, 0);
                linearParams.weight = 1.0f;
                textView.setLayoutParams(linearParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same limit of two applies here, checked against the same status list
                        // that the full rows use, so the whole status grid shares one limit.
                        if(statusLable.size() < 2 || statusLable.contains(lable)){
                            int color = textView.getCurrentTextColor();
                            int selectedColor = Color.parseColor("#868686");
                            if(selectedColor == color){
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg2);
                                if(statusLable.contains(lable)){
                                    statusLable.remove(lable);
                                }
                            }else{
                                textView.setTextColor(selectedColor);
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                statusLable.add(lable);
                            }
                        }
                    }
                });
                linearLayout.addView(textView);
            }
            // The blank padding cells have the same weight and margin as real cells but no
            // listener, so the last row's tags stay as wide as the tags in full rows; with statusS
            // 2 it adds 4 - 2 = 2 blanks.
            for(int k = 0; k < 4 - statusS; k++){
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params2.setMargins(10, 0, 0, 0);
                params2.weight = 1.0f;
                textView.setLayoutParams(params2);
                linearLayout.addView(textView);
            }
            statusLayout.addView(linearLayout);
        }

        // The style grid repeats the status layout with its own list and its own limit of two;
        // unselected style cells use lable_bg1, where unselected status cells use lable_bg2, and
        // both groups show selection with lable_bg.
        int styleCount = stylelist.size();
        int styleRow = styleCount / 4;
        int styleS = styleCount % 4;
        for(int i = 0; i < styleRow; i++){
            LinearLayout linearLayout = new LinearLayout(context);   //每行布局
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 10, 0, 10);
            linearLayout.setLayoutParams(params);
            for(int j = 0; j < 4; j++){
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg1);
                final Lable lable = stylelist.get(i * 4 + j);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                if(lable.getIscheck().equals("1")){
                    textView.setTextColor(Color.parseColor("#868686"));
                    textView.setBackgroundResource(R.drawable.lable_bg);
                    styleLable.add(lable);
                }else{
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setBackgroundResource(R.drawable.lable_bg1);
                }
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearParams.setMargins(10, 0, 0, 0);
                linearParams.weight = 1.0f;
                textView.setLayoutParams(linearParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This limit counts only styleLable, so picking two status tags does not
                        // stop the user from picking two style tags.
                        if(styleLable.size() < 2 || styleLable.contains(lable)){
                            int color = textView.getCurrentTextColor();
                            int selectedColor = Color.parseColor("#868686");
                            if(selectedColor == color){
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg1);
                                if(styleLable.contains(lable)){
                                    styleLable.remove(lable);
                                }
                            }else{
                                textView.setTextColor(selectedColor);
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                styleLable.add(lable);
                            }
                        }
                    }
                });
                linearLayout.addView(textView);
            }
            sytleLayout.addView(linearLayout);
        }
        if(styleS > 0){
            LinearLayout linearLayout = new LinearLayout(context);   //每行布局
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 10, 0, 10);
            linearLayout.setLayoutParams(params);
            for(int j = 0; j < styleS; j++){
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg1);
                // With styleRow full rows already drawn, this reads the leftover style tags that
                // come after them.
                final Lable lable = stylelist.get(styleRow * 4 + j);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                if(lable.getIscheck().equals("1")){
                    textView.setTextColor(Color.parseColor("#868686"));
                    textView.setBackgroundResource(R.drawable.lable_bg);
                    styleLable.add(lable);
                }else{
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setBackgroundResource(R.drawable.lable_bg1);
                }

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearParams.setMargins(10, 0, 0, 0);
                linearParams.weight = 1.0f;
                textView.setLayoutParams(linearParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(styleLable.size() < 2 || styleLable.contains(lable)){
                            int color = textView.getCurrentTextColor();
                            int selectedColor = Color.parseColor("#868686");
                            if(selectedColor == color){
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg1);
                                if(styleLable.contains(lable)){
                                    styleLable.remove(lable);
                                }
                            }else{
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                textView.setTextColor(selectedColor);
                                styleLable.add(lable);
                            }
                        }
                    }
                });
                linearLayout.addView(textView);
            }
            // Pads the last style row to four cells in the same way as the status grid, so its
            // columns line up with the rows above.
            for(int k = 0; k < 4 - styleS; k++){
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params2.setMargins(10, 0, 0, 0);
                params2.weight = 1.0f;
                textView.setLayoutParams(params2);
                linearLayout.addView(textView);
            }
            sytleLayout.addView(linearLayout);
        }
    }

    /**
     * Sends the member id and token from Constant.user as POST body fields; Constant.user has to
     * be set before this screen opens.
     */
    private void loadDataFromUrl(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        String url = Constant.HTTPURL + "Member/tagIndex";
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // On failure it shows the message string passed to the callback; both lists stay
                // empty and no grid is drawn.
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("标签请求数据：" + result);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    // Only a status of "ok" leads to parsing; any other value shows the generic
                    // error and leaves the grids empty.
                    if("ok".equals(status)){
                        JSONObject data = object.getJSONObject("data");

                        // These key names have to match the server's reply exactly; a missing key
                        // throws JSONException and goes to the catch block below.
                        JSONArray statusarray = data.getJSONArray("userStatusArry");
                        for(int i = 0; i < statusarray.length(); i++){
                            // Each array element is read back as a string and parsed by
                            // BeansUtil.getLable into one Lable.
                            Lable lable = BeansUtil.getLable(statusarray.getString(i));
                            statuslist.add(lable);
                        }
                        JSONArray styleArray = data.getJSONArray("userStyleArry");
                        for(int i = 0; i < styleArray.length(); i++){
                            Lable lable = BeansUtil.getLable(styleArray.getString(i));
                            stylelist.add(lable);
                        }

                        // resetData runs only after both arrays are parsed; if parsing fails in
                        // the style array, statuslist is already filled but nothing is drawn.
                        resetData();
                    }else{
                        Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Joins the dicValue of each selected tag with commas, per group, and posts both strings with
     * the member credentials to Member/changeTag.
     */
    private void saveData(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String statu = "";
        // The comma goes after every entry but the last one; for example, selected values 3 and 7
        // give "3,7", one value gives "3", and an empty selection gives "".
        for(int i = 0; i < statusLable.size(); i++){
            if(i != statusLable.size() - 1){
                statu += statusLable.get(i).getDicValue() + ",";
            }else{
                statu += statusLable.get(i).getDicValue();
            }
        }
        String style = "";
        for(int i = 0; i < styleLable.size(); i++){
            if(i != styleLable.size() - 1){
                style += styleLable.get(i).getDicValue() + ",";
            }else{
                style += styleLable.get(i).getDicValue();
            }
        }
        // An empty selection is still sent, as an empty string.
        params.addBodyParameter("userStatus", statu);
        params.addBodyParameter("userStyle", style);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        String url = Constant.HTTPURL + "Member/changeTag";
        // The dialog is shown again for the save; each callback dismisses it only if it is still
        // showing.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("修改标签结果：" + result);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    String status = object.getString("status");
                    // Only an "ok" status leads to goBack; otherwise the screen stays open with
                    // the user's picks in place, so they can tap save again.
                    if("ok".equals(status)){
                        Toast.makeText(getApplicationContext(), "标签保存成功", Toast.LENGTH_SHORT).show();
                        goBack();
                    }else{
                        Toast.makeText(getApplicationContext(), "标签修改失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "标签修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
