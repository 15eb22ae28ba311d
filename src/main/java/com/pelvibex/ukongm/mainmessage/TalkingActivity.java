/*
 * Runs a one-to-one chat with the partner passed in as "data". Its chat id and member id address
 * every request. History comes in pages from getMessageList into list. The adapter's load-more
 * asks for the next page, and dismissDialog then settles the load-more footer. Sent text and
 * images, and messages arriving from the partner through EventBus, are inserted locally by updata
 * at index 0. updata also posts an IMBackInfo so the conversation list can update its preview. An
 * emoji panel and the soft keyboard are toggled so that only one of them shows over the input.
 */
package com.pelvibex.ukongm.mainmessage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.SelecPicActivity;
import com.pelvibex.ukongm.bean.IMBackInfo;
import com.pelvibex.ukongm.bean.MessageBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.TalkingBean;
import com.pelvibex.ukongm.main.UserDetailActivity;
import com.pelvibex.ukongm.ui.ImageActivity;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DateFormatUtils;
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StrUtil;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 聊天
* */
public class TalkingActivity extends SelecPicActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Holds the EmojiconsFragment put in by setEmojiconFragment.
     */
    @BindView(R.id.emojicon)
    FrameLayout emojicon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_input)
    EmojiconEditText etInput;
    private TalkingAdapter adapter;
    /**
     * Zero-based number of the next history page to request. It is sent as "p".
     */
    private int page = 0;
    private ArrayList<TalkingBean> list = new ArrayList<>();
    /**
     * Must be set in initView before any request, since every request reads its ids.
     */
    MessageBean item;
    /**
     * List size when the last history request finished; dismissDialog compares it to tell whether
     * that request added rows.
     */
    private int mCurrentCounter = 0;
    /**
     * Set when the history request fails or the server answers with a failure code other than the
     * end-of-list ones; makes dismissDialog report a load failure instead of the end of the list.
     */
    private boolean isErr = false;

    @Override
    protected void onGetPicSuccess(File mCropFile) {
        // The cropped picture from the picker is sent as an image message.
        sendImag(mCropFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking);
    }

    @Override
    protected void initView() {
        findViewById(R.id.older_part).setVisibility(View.GONE);
        item = (MessageBean) getData("data");
        tvTitle.setText(item.getNickname());
        adapter = new TalkingAdapter(list);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setPreLoadNumber(3);
        // The layout is reversed, so index 0 is drawn at the bottom. Rows updata inserts at 0
        // appear at the bottom, and rows appended by later pages appear above.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);
        // Requested after the adapter is attached, because the response callback writes into it.
        getMessageList();
        setEmojiconFragment(false);
        adapter.setOnItemChildClickListener(this);
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicon, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * Tapping the message list or the input hides the emoji panel.
     */
    @OnClick({R.id.iv_back, R.id.recyclerView, R.id.et_input, R.id.iv_emoji, R.id.iv_send_pic, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.recyclerView:
                setMojiconGone();
                break;
            case R.id.et_input:
                setMojiconGone();
                break;
            case R.id.iv_emoji:
                if (emojicon.getVisibility() == View.VISIBLE) {
                    emojicon.setVisibility(View.GONE);
                } else {
                    // The keyboard is closed before the panel opens, so the two never overlap.
                    KeyBoardUtils.closeKeybord(etInput, mActivity);
                    emojicon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_send_pic:
                showSelecDialog(false);
                break;
            case R.id.btn_send:
                // Empty input is not sent.
                if (!StrUtil.isEmpty(etInput.getText().toString())) {
                    sendNews(etInput.getText().toString());
                }
                break;
        }
    }

    /**
     * On code "0" the input is cleared and the text is added as the user's own row (item type 3).
     * On failure the typed text stays in the box.
     */
    private void sendNews(final String content) {
        Map map = new HashMap();
        map.put("content", content);
        map.put("from_chat_id", mUser.getChat_id());
        map.put("to_chat_id", item.getChat_id());
        map.put("to_member_id", item.getMember_id());
        MyHttpUtils.post("https://api.messenger.example/openim/sendChatIm", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                TalkingActivity.super.dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                TalkingActivity.super.dismissDialog();
                if ("0".equals(response.getCode())) {
                    etInput.setText("");
                    updata(content, 1, 3);
                }
            }
        });


    }

    /**
     * The file goes in the same form map as the ids. On success the row's content is the local
     * file path, with message type 2.
     */
    private void sendImag(final File file) {
        Map map = new HashMap();
        map.put("from_chat_id", mUser.getChat_id());
        map.put("to_chat_id", item.getChat_id());
        map.put("to_member_id", item.getMember_id());
        map.put("file", file);
        MyHttpUtils.post("https://api.messenger.example/openim/sendImage", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                TalkingActivity.super.dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                TalkingActivity.super.dismissDialog();
                if ("0".equals(response.getCode())) {
                    updata(file.getPath(), 2, 3);
                }
            }
        });


    }

    private void setMojiconGone() {
        if (emojicon.getVisibility() == View.VISIBLE) {
            emojicon.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for one page of history with the partner. On success, own messages get item type 3 and
     * the partner's get type 4. page advances only when the list parsed, so after a failure the
     * next load-more asks for the same page again.
     */
    private void getMessageList() {
        Map map = new HashMap();
        map.put("p", page);
        map.put("to_member_id", item.getMember_id());
        map.put("del_chat_id", "1");
        MyHttpUtils.post("https://api.messenger.example/openim/getMessageList", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                isErr = true;
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                if ("0".equals(response.getCode())) {
                    if (page == 0) {
                        // Page 0 clears any earlier rows and posts an argument-less IMBackInfo for
                        // the conversation list.
                        EventBus.getDefault().post(new IMBackInfo());
                        list.clear();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        JSONArray arr = jsonObject.getJSONArray("list");
                        for (int i = 0; i < arr.length(); i++) {
                            TalkingBean bean = DataFactory.jsonToBean(arr.getString(i), TalkingBean.class);
                            if (bean.getMember_id().equals(mUser.getMemberId())) {
                                bean.setItemType(3);
                            } else {
                                bean.setItemType(4);
                            }
                            list.add(bean);
                        }
                        // The first page replaces the adapter's data. Later pages only trigger a
                        // redraw of the rows appended to list.
                        if (page == 0) {
                            adapter.setNewData(list);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Checked after this page's rows are added.
                        if (list.size()>=10){
                            // Example: a first page of 8 rows leaves 8 < 10, so load-more stays
                            // off. Once 10 or more rows are loaded in total, it is on.
                            adapter.setEnableLoadMore(true);
                        }else {
                            adapter.setEnableLoadMore(false);
                        }
                        page++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Code "10021", or data containing the "none" text, is treated as the end of
                    // history rather than an error.
                    if ("10021".equals(response.getCode()) || response.getData().contains("没有")) {
                        isErr = false;
                    } else {
                        isErr = true;
                    }
                }
                // Runs on every response path, including a parse failure, so the footer always
                // settles.
                dismissDialog();
            }
        });
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etInput, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etInput);
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request fetches the page that the page field points to.
        getMessageList();
    }

    /**
     * Runs after every getMessageList request; sends and the unread update call BaseActivity's
     * dismissDialog directly. Example: the counter is 10 and a page brings the
     * list to 20, so the counter becomes 20 and loading completes. If the next page adds nothing
     * (20 >= 20), loading ends with the footer hidden, or fails if isErr is set.
     */
    @Override
    protected void dismissDialog() {
        super.dismissDialog();

        if (mCurrentCounter >= list.size()) {
            if (isErr) {
                // An error keeps mCurrentCounter unchanged, so a later successful page still
                // counts as growth.
                adapter.loadMoreFail();
            } else {
                mCurrentCounter = list.size();
                adapter.loadMoreComplete();
                adapter.loadMoreEnd(true);
            }

        } else {
            mCurrentCounter = adapter.getData().size();
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onMessageEvent(IMBackInfo event) {
        // Only events whose sender chat id is the partner's are handled. They mark messages read
        // and insert the message as the partner's row (item type 4).
        if (item.getChat_id().equals(event.getFrom_chart_id())) {
            updateUnreadMsg();
            updata(event.getContent(), event.getType(), 4);
        }

    }


    /**
     * Adds a row dated now in "MM-dd HH:mm" format at index 0 and scrolls there. The posted event
     * carries the partner's chat id as to_chart_id, which lets MessageFragment match it against
     * the open row. Item type 3 takes the user's avatar and type 4 the partner's. Any other item
     * type leaves the avatar unset.
     */
    public void updata(String content, int msgType, int itemType) {
        IMBackInfo event = new IMBackInfo(content, msgType);
        event.setTo_chart_id(item.getChat_id());
        EventBus.getDefault().post(event);
        TalkingBean talkingBean = new TalkingBean();
        switch (itemType) {
            case 3:
                talkingBean.setHeaderpic(mUser.getHeaderpic());
                break;
            case 4:
                talkingBean.setHeaderpic(item.getHeaderpic());
                break;
        }
        talkingBean.setContent(content);
        talkingBean.setType(msgType);
        talkingBean.setItemType(itemType);
        talkingBean.setCreate_time(DateFormatUtils.MakeToDate(new Date().getTime(), "MM-dd HH:mm"));
        adapter.addData(0, talkingBean);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Marks the partner's messages as read. On code "0" it posts an argument-less IMBackInfo so
     * the conversation list refreshes.
     */
    public void updateUnreadMsg() {
        Map map = new HashMap();
        map.put("to_member_id", item.getMember_id());
        MyHttpUtils.post("https://api.messenger.example/openim/updateUnreadMsg", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                TalkingActivity.super.dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                TalkingActivity.super.dismissDialog();
                if ("0".equals(response.getCode())) {
                    EventBus.getDefault().post(new IMBackInfo());
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on touch-down, before the event is passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyBoardUtils.closeKeybord(etInput, mActivity);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside it.
     * Bounds are strict, so a touch exactly on an edge counts as outside. Example: an input at
     * left 0, top 1500, width 1080, height 120 spans y 1500 to 1620, so a touch at y 1400 closes
     * the keyboard. A touch inside hides the emoji panel instead.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                setMojiconGone();
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is read from list by position. Tapping the avatar opens that sender's profile.
        // Tapping the content opens it as an image under "pic_url", which for locally sent images
        // is the file path set by updata.
        TalkingBean talkingBean = list.get(position);
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_head:
                bundle = new Bundle();
                bundle.putString("member_id", talkingBean.getMember_id());
                goActivity(UserDetailActivity.class, bundle);
                break;
            case R.id.iv_content:
                Bundle img = new Bundle();
                img.putString("pic_url", talkingBean.getContent());
                goActivity(ImageActivity.class, img);
                break;
        }
    }
}
