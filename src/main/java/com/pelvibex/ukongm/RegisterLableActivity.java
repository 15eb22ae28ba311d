/*
 * Lets the user pick registration labels from two server-supplied groups, status and style, and
 * returns the picks to the calling activity. loadDataFromUrl posts to Public/getAllStyle, fills
 * statuslist and stylelist from the user_status and user_style arrays, and then calls resetData to
 * build rows of four clickable TextViews in the two LinearLayouts. Each click toggles a label in
 * statusLable or styleLable, allowing at most two per group, with the text colour doubling as the
 * selected flag. goBack, reached from the back icon or the back key, finishes with result code 5
 * and the two selection lists under "status" and "styles".
 */
package com.pelvibex.ukongm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class RegisterLableActivity extends BaseActivity {

    /**
     * Containers that receive one horizontal LinearLayout per row of four labels; sytleLayout
     * holds the style rows.
     */
    private LinearLayout statusLayout;
    private LinearLayout sytleLayout;
    private ImageView img_back;
    /**
     * All status labels from the server, laid out by resetData; appended to and never cleared.
     */
    private List<Lable> statuslist = new ArrayList<>();
    /**
     * All style labels from the server, laid out the same way in sytleLayout.
     */
    private List<Lable> stylelist = new ArrayList<>();
    private Dialog dialog;
    private Context context;
    /**
     * The user's current picks, at most two each; the click handlers add and remove the captured
     * Lable objects, and goBack returns these lists.
     */
    private List<Lable> statusLable, styleLable;
    private List<Lable> hasLable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");

        // Starts the request; the label rows only appear once resetData runs from its success
        // callback.
        loadDataFromUrl();

        // These selection lists are what goBack serializes and what every click handler reads, so
        // they must exist before any label click or back press; an unpicked group comes back as an
        // empty list.
        statusLable = new ArrayList<>();
        styleLable = new ArrayList<>();

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register_lable;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findByid() {
        statusLayout = (LinearLayout) findViewById(R.id.registerlable_status);
        sytleLayout = (LinearLayout) findViewById(R.id.registerlable_style);
        img_back = (ImageView) findViewById(R.id.registerlable__back);
    }

    @Override
    protected void setListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Both the back icon and onBackPressed end here, so every exit returns the current picks.
     */
    private void goBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The casts rely on the lists being ArrayLists, which implement Serializable; the caller
        // reads them under "status" and "styles" with result code 5.
        bundle.putSerializable("status", (Serializable) statusLable);
        bundle.putSerializable("styles", (Serializable) styleLable);

        intent.putExtras(bundle);
        setResult(5, intent);
        finish();
    }

    /**
     * The back key also goes through goBack, so the picks are returned rather than discarded.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    // lays the labels out in rows of four; at most two of each kind can be selected
    private void resetData() {

        // Example: 10 status labels give y = 2 full rows of four and z = 2 labels left for a final
        // partial row.
        int x = statuslist.size();
        int y = x / 4;
        int z = x % 4;
        // Each row matches the parent's width and gets 10 px top and bottom margins; rows are
        // appended and the layouts are never cleared, so a second call would add duplicate rows.
        for (int i = 0; i < y; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0,10,0,10);
            layout.setLayoutParams(lp2);
            for (int j = 0; j < 4; j++) {
                // textView and lable are final so each click listener captures its own cell and
                // label.
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg2);
                // Index i * 4 + j walks the list row by row: row 1, cell 2 reads statuslist index
                // 6.
                final Lable lable = statuslist.get(i * 4 + j);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.lable_bg2);
                textView.setTextColor(Color.parseColor("#ffffff"));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(10, 0, 0, 0);
                // Weight 1 on every cell splits the row width equally among its four cells, each
                // with a 10 px left gap.
                lp.weight = 1;
                textView.setLayoutParams(lp);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click is ignored when two status labels are already picked and this
                        // one is not among them; a picked label can still be unpicked.
                        if (statusLable.size() < 2 || statusLable.contains(lable)) {
                            int color = textView.getCurrentTextColor();
                            int color2 = Color.parseColor("#868686");
                            // Selection is read back from the text colour: grey #868686 means
                            // picked, so this branch unpicks it and restores white text on
                            // lable_bg2.
                            if (color2 == color) {
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg2);

                                if (statusLable.contains(lable)) {
                                    statusLable.remove(lable);
                                }
                            } else {
                                // Picking switches to the lable_bg background and grey text, which
                                // is the state the colour check above tests for.
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                textView.setTextColor(color2);

                                statusLable.add(lable);
                            }
                        }
                    }
                });
                layout.addView(textView);
            }
            statusLayout.addView(layout);
        }

        // Partial last row: in the 10-label example z = 2, so cells for indices 8 and 9 are built
        // here and two blank cells pad the row.
        if (z > 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0,10,0,10);
            layout.setLayoutParams(lp2);
            for (int p = 0; p < z; p++) {
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg2);
                // y * 4 + p continues right after the full rows, e.g. index 8 then 9 when y = 2.
                final Lable lable = statuslist.get(y * 4 + p);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.lable_bg2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(10, 0, 0, 0);
                lp.weight = 1;
                textView.setLayoutParams(lp);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same toggle as in the full rows, under the same two-pick limit on
                        // statusLable.
                        if (statusLable.size() < 2 || statusLable.contains(lable)) {
                            int color = textView.getCurrentTextColor();
                            int color2 = Color.parseColor("#868686");
                            if (color2 == color) {
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg2);

                                if (statusLable.contains(lable)) {
                                    statusLable.remove(lable);
                                }
                            } else {
                                textView.setTextColor(color2);
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                statusLable.add(lable);
                            }
                        }
                    }
                });
                layout.addView(textView);
            }
            // 4 - z empty TextViews with the same weight keep the real cells as wide as those in
            // full rows; they get no listener and never enter a selection list.
            for (int d = 0; d < 4 - z; d++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(10, 0, 0, 0);
                lp.weight = 1;
                textView.setLayoutParams(lp);
                layout.addView(textView);
            }
            statusLayout.addView(layout);
        }



        // Style labels repeat the status layout with stylelist and styleLable, using lable_bg1 as
        // the unpicked background. Example: 5 style labels give b = 1 full row and c = 1 leftover.
        int a = stylelist.size();
        int b = a / 4;
        int c = a % 4;

        for (int i = 0; i < b; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0,10,0,10);
            layout.setLayoutParams(lp2);
            for (int j = 0; j < 4; j++) {
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg1);
                // Row-major index into stylelist, same scheme as the status rows.
                final Lable lable = stylelist.get(i * 4 + j);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.lable_bg1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(10, 0, 0, 0);
                lp.weight = 1;
                textView.setLayoutParams(lp);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Limits style picks to two, counted separately from the status picks.
                        if (styleLable.size() < 2 || styleLable.contains(lable)) {
                            int color = textView.getCurrentTextColor();
                            int color2 = Color.parseColor("#868686");
                            // Grey text marks a picked style label; clicking it again removes it
                            // from styleLable and restores white text on lable_bg1.
                            if (color2 == color) {
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg1);

                                if (styleLable.contains(lable)) {
                                    styleLable.remove(lable);
                                }
                            } else {
                                textView.setTextColor(color2);
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                styleLable.add(lable);
                            }
                        }
                    }
                });
                layout.addView(textView);
            }
            sytleLayout.addView(layout);
        }

        // Leftover style labels: with c = 1 there is one real cell at index b * 4 and three blank
        // padding cells.
        if (c > 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0,10,0,10);
            layout.setLayoutParams(lp2);
            for (int p = 0; p < c; p++) {
                final TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg1);
                final Lable lable = stylelist.get(b * 4 + p);
                textView.setText(lable.getDicDescription());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.lable_bg1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(10, 0, 0, 0);
                lp.weight = 1;
                textView.setLayoutParams(lp);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same two-pick gate on styleLable as in the full style rows.
                        if (styleLable.size() < 2 || styleLable.contains(lable)) {
                            int color = textView.getCurrentTextColor();
                            int color2 = Color.parseColor("#868686");
                            if (color2 == color) {
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                textView.setBackgroundResource(R.drawable.lable_bg1);

                                if (styleLable.contains(lable)) {
                                    styleLable.remove(lable);
                                }
                            } else {
                                textView.setBackgroundResource(R.drawable.lable_bg);
                                textView.setTextColor(color2);

                                styleLable.add(lable);

                            }
                        }
                    }
                });
                layout.addView(textView);
            }
            // Padding cells for the last style row, 4 - c of them, so its cells line up with the
            // full rows.
            for (int d = 0; d < 4 - c; d++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(10, 0, 0, 0);
                lp.weight = 1;
                textView.setLayoutParams(lp);
                layout.addView(textView);
            }
            sytleLayout.addView(layout);
        }


    }

    private void loadDataFromUrl() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String url = Constant.HTTPURL + "Public/getAllStyle";
        // The dialog is shown before sending and dismissed in either callback.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Shows the failure message supplied by the HTTP library; no label rows are built.
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // Logs the raw response body to standard output before parsing.
                System.out.println("标签请求数据："+str);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String status = jsonObject.getString("status");
                    // Expected shape: status "ok" and a data object holding user_status and
                    // user_style arrays, each element of which BeansUtil parses into a Lable.
                    if ("ok".equals(status)) {
                        JSONObject obj = jsonObject.getJSONObject("data");
                        JSONArray statusarray = obj.getJSONArray("user_status");
                        for (int i = 0; i < statusarray.length(); i++) {
                            Lable lable = BeansUtil.getRegisterLable(statusarray.getString(i));
                            statuslist.add(lable);
                        }

                        // If user_style is missing or malformed, the JSONException is caught below
                        // after statuslist has already been filled, and resetData is never
                        // reached, so neither group is shown.
                        JSONArray styleArray = obj.getJSONArray("user_style");
                        for (int i2 = 0; i2 < styleArray.length(); i2++) {
                            Lable lable = BeansUtil.getRegisterLable(styleArray.getString(i2));
                            stylelist.add(lable);
                        }

                        //刷新数据
                        resetData();
                    } else {
                        // A non-ok status leaves both lists empty and builds no rows.
                        Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
