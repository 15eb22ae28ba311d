/*
 * A one-to-one chat screen with a single partner, handling text, pushed messages, images and an
 * emoji picker. On open it loads message history by HTTP POST, which also yields the partner's
 * chat id. That id filters pushes from the IM core listener and addresses outgoing text. Send
 * results, pushes and image uploads all post to or touch the shared messageList and
 * messageListAdapter, created lazily by whichever path reaches them first. Images are picked by
 * camera or gallery into one cache file, compressed, uploaded, and then appended as a row.
 */
package com.pelvibex.ukongm.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.pelvibex.ukongm.adapter.EmojiGridViewAdapter;
import com.pelvibex.ukongm.adapter.EmojiViewPagerAdapter;
import com.pelvibex.ukongm.adapter.IMContentAdapter;
import com.pelvibex.ukongm.adapter.MessageListAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.IMBackInfo;
import com.pelvibex.ukongm.bean.IMContent;
import com.pelvibex.ukongm.bean.Joiner;
import com.pelvibex.ukongm.bean.Messg;
import com.pelvibex.ukongm.bean.MyMessageList;
import com.pelvibex.ukongm.bean.SystemMsg;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.CommonUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.SelectPicUtils;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊界面
 */
public class TalkingActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * The chat partner, read from the intent extras in getData. Its id and avatar label incoming
	 * rows, and it is passed on by the invite and share-table buttons.
	 */
	private User user;// 讨论着对象
	private ImageView invite_information_back;
	private Joiner joiner;
	private ImageView title_yaoyue;// 邀约
	/**
	 * dialog is the loading dialog for history loads and uploadingPic. dialog1 is rebuilt on each
	 * uploadingPic2 call.
	 */
	private Dialog dialog, dialog1;
	private TextView name;
	/**
	 * Copied from user.getId() in getData and sent as to_member_id in the history and send
	 * requests.
	 */
	private String user_id;// 被聊天用户id

	private List<IMContent> imContents;
	private ImageView title_pinzhuo;// 共享订座
	private LinearLayout ll_height;

	private List<SystemMsg> systemMsgList;
	private ImageView iv_top;// 顶部图片
	/**
	 * Only "1" and "0" change the title buttons and banner in getData. Any other value, or none,
	 * leaves the layout defaults.
	 */
	private String flag;// flag为1允许订座,0不允许

	// ------------------聊天------------------//
	private EditText comment_et;// 评论内容 输入法文字
	private Button comment_send;// 评论 发送
	private List<MyMessageList> messageList;// 集合
	private MessageListAdapter messageListAdapter;

	private IMContentAdapter mAdapter;
	private YWIMCore imCore;
	private IYWPushListener pushListener;

	/**
	 * Assigned only from a successful history response. Until then it is null, so no push matches
	 * the filter in onPushMessage and sendRequest sends a null to_chat_id.
	 */
	private String chat_id;// 聊天对象的chatid

	/**
	 * These what codes select the branches of the main handler. Code 1 is also handled there and
	 * carries a Map of notification fields.
	 */
	private static final int MSG_SEND_NEWS = 85; // 发送消息
	private static final int MSG_RECEIVE_NEWS = 102;
	private static final int MSG_RECEIVE_NEWS_IMAGE = 136;// 接收图片消息
	private RelativeLayout rl_bottom;// 包括评论和订座
	private RelativeLayout mRlEmojiView;		//表情
	/**
	 * Page index sent as "p": 0 on first load and on refresh, incremented by onLoadMore.
	 */
	private int curragePage = 0;
	private XListView listView;
	private static final int MSG_DATA = 119;
	private TextView tv_name;
	private ScrollView scroll;
	private Messg msg;
	Handler handler;
	
	
	//——————————————————图片的上传和获取——————————————————//
	private ImageView iv_send_pic;// 发送图片
	/**
	 * The compressed bitmap from the latest pick. It is attached to the outgoing image row only
	 * after the upload reports ok.
	 */
	private Bitmap _bitmap;// 压缩图片
	
	//——————————------------------------------------------------------------———————————————

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before the loading dialog below is built with it.
		context = TalkingActivity.this;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		// The IM core is keyed by the logged-in user's chat id, and its conversation service
		// delivers the pushes handled in receiveNews.
		imCore = YWAPI.createIMCore(Constant.user.getChatId(), "YOUR_APP_KEY");
		receiveNews(); // 接收消息
		
		// Created in onCreate, so its messages run on the main thread. HTTP and push callbacks
		// post here instead of touching views directly.
		handler  = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1: {
					// Case 1 builds a Messg and a User from the map. It offers to open
					// MsgDetailActivity only when messageId differs from the held msg's id.
					Map<String,String> map = (Map<String, String>) msg.obj;
					final String messageId = map.get("messageId");
					String messageType = map.get("messageType");
					String activeId = map.get("activeid");
					if(!messageId.equals(TalkingActivity.this.msg.getId())){
							final Messg messg = new Messg();
							messg.setId(messageId);
							messg.setInfoId(activeId);
							messg.setType(messageType);
							User user = new User();
							user.setHeaderpic(map.get("headerpic"));
							user.setNickname(map.get("nickname"));
							user.setSex(map.get("sex"));
							user.setSexName(map.get("sexName"));
							user.setComment(map.get("comment"));
							user.setIsReply(map.get("isReply"));
							user.setCreate_time(map.get("createTime"));
							user.setReplyNickName(map.get("replyNickName"));
							user.setId(map.get("partakeid"));
							DialogUtil.showNormalDialog2(context, "通知", "有"+user.getNickname()+"的新消息", "现在去看", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									Intent in = new Intent(context,MsgDetailActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("msg", messg);
									in.putExtras(b);
									startActivity(in);
								}
							},"稍后去看", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									//放到未读队列
									List<String> list = SharedPrefsUtil.getArray(getApplicationContext(), "message_unread");
									if (!list.contains(messageId)){
										list.add(messageId);
										SharedPrefsUtil.putArray(getApplicationContext(),list,"message_unread");
									}
									sweetAlertDialog.dismiss();
								}
							});
					};
					break;
				}
				case MSG_SEND_NEWS:
					//发送消息
					if (messageList == null) {
						messageList = new ArrayList<MyMessageList>();
					}
					if (messageListAdapter == null) {
						messageListAdapter = new MessageListAdapter(messageList, TalkingActivity.this);
						listView.setAdapter(messageListAdapter);
						listView.setSelection(messageList.size());
					}
					MyMessageList myMessageList0 = new MyMessageList();
					myMessageList0.setMember_id(Constant.user.getId());
					myMessageList0.setHeaderpic(Constant.user.getHeaderpic());
					// The text is the one sent with the request, carried in msg.obj. The box is
					// cleared just below.
					myMessageList0.setContent((String) msg.obj);
					SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
					myMessageList0.setCreate_time(format.format(new Date()));
					// New rows go in at index 0, as in the receive and image paths. The selection
					// is then moved to the adapter's count, the end of the list.
					messageList.add(0, myMessageList0);
					messageListAdapter.notifyDataSetChanged();
					listView.setSelection(messageListAdapter.getCount());//自动滚动到最新一条消息
					// The input is cleared only here, after the server said ok, so a failed or
					// rejected send leaves the text in place.
					comment_et.setText("");// 发送完成后 置空文本
					break ;
				case MSG_RECEIVE_NEWS:
					if (messageList == null) {
						messageList = new ArrayList<MyMessageList>();
					}
					if (messageListAdapter == null) {
						messageListAdapter = new MessageListAdapter(messageList, TalkingActivity.this);
						listView.setAdapter(messageListAdapter);
						listView.setSelection(messageList.size());
					}
					String con = (String) msg.obj;
					MyMessageList myMessageList = new MyMessageList();
					// Incoming rows carry the partner's id and avatar, while sent rows carry the
					// logged-in user's.
					myMessageList.setMember_id(user.getId());
					myMessageList.setHeaderpic(user.getHeaderpic());
					myMessageList.setContent(con);
					SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");
					myMessageList.setCreate_time(mFormat.format(new Date()));
					messageList.add(0, myMessageList);
					messageListAdapter.setList(messageList);
					messageListAdapter.notifyDataSetChanged();
					//自动滚动到最新一条消息
					listView.setSelection(messageListAdapter.getCount());
					// Any other MSG_RECEIVE_NEWS still queued is removed. When several pushes
					// queue at once, only the one being handled adds a row.
					handler.removeMessages(MSG_RECEIVE_NEWS);
					break ;
					// 接收图片消息
				case MSG_RECEIVE_NEWS_IMAGE:
					if (messageList == null) {
						messageList = new ArrayList<MyMessageList>();
					}
					if (messageListAdapter == null) {
						messageListAdapter = new MessageListAdapter(messageList, TalkingActivity.this);
						listView.setAdapter(messageListAdapter);
						listView.setSelection(messageList.size());
					}
					// For image pushes obj is the raw message content, stored as the row content
					// with type IM_IMGE.
					String url = (String) msg.obj;
					MyMessageList myMessageList1 = new MyMessageList();
					myMessageList1.setMember_id(user.getId());
					myMessageList1.setHeaderpic(user.getHeaderpic());
					myMessageList1.setType(Constant.IM_IMGE);
					myMessageList1.setContent(url);
					SimpleDateFormat pic_format = new SimpleDateFormat("MM-dd HH:mm");
					myMessageList1.setCreate_time(pic_format.format(new Date()));
					messageList.add(0, myMessageList1);
					messageListAdapter.setList(messageList);
					messageListAdapter.notifyDataSetChanged();
					// This scrolls by the list size, while the text branch scrolls by the
					// adapter's count.
					listView.setSelection(messageList.size());
					handler.removeMessages(MSG_RECEIVE_NEWS_IMAGE);
					break;
				}
			}
		};
		loadDataFromUrl(String.valueOf(curragePage));// 第一次进入时 下标从0开始
	}

	/**
	 * Compares the root view's bottom with the visible frame's bottom against a 100 dp threshold.
	 * At density 3 the threshold is 300 px: bottom 2000 with visible bottom 1200 gives a
	 * difference of 800, so true.
	 */
	private boolean isKeyboardShown(View rootView) {
		final int softKeyboardHeight = 100;
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > softKeyboardHeight * dm.density;
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_talking;
	}

	@Override
	protected void findByid() {
		title_yaoyue = (ImageView) findViewById(R.id.title_yaoyue);// 邀请图片
		title_pinzhuo = (ImageView) findViewById(R.id.title_pinzhuo);// 邀请图片
		
		name = (TextView) findViewById(R.id.title_name);
		ll_height = (LinearLayout) findViewById(R.id.ll_height);
		rl_bottom = (RelativeLayout) findViewById(R.id.hasadd_chat_bottom_layout1);
		invite_information_back = (ImageView) findViewById(R.id.invite_information_back_two);
		listView = (XListView) findViewById(R.id.hasadd_xListViewone);
		// Both pull gestures are off here, so onRefresh and onLoadMore are not triggered by
		// pulling the list.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		comment_et = (EditText) findViewById(R.id.yaoyue_chat_msg1);
		comment_send = (Button) findViewById(R.id.yaoyue_chat_send1);

		mIvEmoji = (ImageView) findViewById(R.id.iv_emoji);
		iv_send_pic = (ImageView) findViewById(R.id.iv_send_pic);
		mRlEmojiView = (RelativeLayout) findViewById(R.id.rl_emoji_view);
		tv_name = (TextView) findViewById(R.id.title_name);
		iv_top = (ImageView) findViewById(R.id.image_top);
		findViewById(R.id.current_part).setVisibility(View.GONE);
		findViewById(R.id.current_input).setVisibility(View.GONE);
		// Must run after the views above are found. It also looks up rl_emoji_view again.
		initEmojiView();
	}

	@Override
	protected void setListener() {
		invite_information_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping this area only collapses an open emoji panel and does not open the keyboard.
		ll_height.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRlEmojiView.getVisibility() == View.VISIBLE) {
					mRlEmojiView.setVisibility(View.GONE);
				}
			}
		});
		comment_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is reopened only when the panel was showing. Otherwise the tap
				// leaves the input as it is.
				if (mRlEmojiView.getVisibility() == View.VISIBLE) {
					mRlEmojiView.setVisibility(View.GONE);
					KeyBoardUtils.openKeybord(comment_et, TalkingActivity.this);
				}
			}
		});
		comment_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed, and the box is not cleared here. See MSG_SEND_NEWS.
				if (StrUtil.isEmpty(comment_et.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入聊天内容", 0).show();
				} else {
					sendNews(comment_et.getText().toString()); // 发送消息
				}
			}
		});
		mIvEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRlEmojiView.getVisibility() == View.VISIBLE) {
					mRlEmojiView.setVisibility(View.GONE);
					KeyBoardUtils.openKeybord(comment_et, TalkingActivity.this);
					ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(ll_height, "TranslationY", 0.0f, 0);
					translationAnimator.start();
				} else {
					// Opening the panel first hides the keyboard, so the two are not shown
					// together.
					hideImm();
					mRlEmojiView.setVisibility(View.VISIBLE);
					mIvEmoji.setImageResource(R.drawable.icon_chat_emoji);
					CommonUtils.animateExpanding(mRlEmojiView, scrollToBottomHandler);
				}
			}
		});
		iv_send_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendPic();// 选择图片 上传,发送
			}
		});
		
		title_pinzhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//发起拼桌
				// Share-table needs Constant.isStore. Otherwise a notice dialog is shown and
				// nothing starts.
				if(!Constant.isStore){
					DialogUtil.showNormalDialog(TalkingActivity.this, "", "您当前不在店内 不能发起拼桌 但是您可以向TA发起邀约哦", "确认", new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					});
				}else {
					Intent in = new Intent(TalkingActivity.this,ShareTableActivity.class);
					in.putExtra("himId",user.getId());
					startActivity(in);
				}

			}
		});
		title_yaoyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inviteIntent = new Intent(TalkingActivity.this, InviteAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				inviteIntent.putExtras(bundle);
				startActivity(inviteIntent);
			}
		});
	}

	/**
	 * Hides the keyboard using the input's window token with flags 0. hideKeyboard below uses
	 * HIDE_NOT_ALWAYS instead.
	 */
	private void hideImm(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(comment_et.getWindowToken(),0); //隐藏键盘
	}
	
	/**
	 * 发送消息
	 */
	private void sendNews(String news) {
		sendRequest(news);
	}

	/**
	 * Posts the text to the chat endpoint. Only a JSON status of "ok" adds the row through
	 * MSG_SEND_NEWS with the same text. Any other status is silent, and a network failure or bad
	 * JSON shows a toast.
	 */
	public void sendRequest(final String news) {
		String url = Constant.HTTPURL + "/openim/sendChatIm";
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());// 发布者用户id
		params.addBodyParameter("content", news);
		params.addBodyParameter("from_chat_id", Constant.user.getChatId());
		params.addBodyParameter("to_chat_id", chat_id);
		params.addBodyParameter("to_member_id", user_id);// 被聊天用户id
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.i("TAG", info.result);
				try {
					JSONObject obj = new JSONObject(info.result);
					String status = obj.getString("status");
					if ("ok".equals(status)) {
						handler.sendMessage(handler.obtainMessage(MSG_SEND_NEWS, news));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败", 0).show();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Overwrites "istalkingchatid" with the user's own chat id, replacing the partner's id
		// stored after the history load.
		SharedPrefsUtil.putValue(this, "istalkingchatid", Constant.user.getChat_id());
		// Removing the listener stops pushes reaching this activity's handler after it is
		// destroyed.
		imCore.getConversationService().removePushListener(pushListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored phone of "0", which is also the default when none is saved, counts as logged
		// out: the login screen opens and this screen finishes.
		String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");
		if ("0".equals(phone)) {
			Intent loginIntent = new Intent(this, NewLoginActivity.class);
			startActivity(loginIntent);
			finish();
		}
	}

	@Override
	protected void getData() {
		// Callers must pass a User under "user", since it is read unconditionally for the title.
		// "flag" is optional.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			user = (User) bundle.getSerializable("user");
			user_id = user.getId();
			flag = bundle.getString("flag");
		}
		if ("1".equals(flag)) {// 邀请他加入/
			title_yaoyue.setVisibility(View.INVISIBLE);
			title_pinzhuo.setVisibility(View.VISIBLE);
			iv_top.setImageDrawable(getResources().getDrawable(R.mipmap.bg_sayhello_top));
		} else if ("0".equals(flag)) {
			title_pinzhuo.setVisibility(View.INVISIBLE);
			title_yaoyue.setVisibility(View.VISIBLE);
			iv_top.setImageDrawable(getResources().getDrawable(R.mipmap.bg_sayhello_invite_top));
		}
		name.setText(user.getNickname());
	}

	/**
	 * Builds a fresh adapter over the current list on every call. A null list leaves the screen as
	 * it was.
	 */
	private void refrashData() {
		if (messageList != null) {
			messageListAdapter = new MessageListAdapter(messageList, this);
			listView.setAdapter(messageListAdapter);
			listView.setSelection(messageList.size());// 滚动到最后
		}

	}

	// 屏幕高度
	public int screenNoStatusHeight() {
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.height();
	}

	/**
	 * 网络请求json数据
	 * 
	 * @param page
	 */
	private void loadDataFromUrl(String page) {
		// user_id must already be set by getData. Each call shows the loading dialog, and both
		// callbacks dismiss it.
		String url = Constant.HTTPURL + "/openim/getMessageList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("to_member_id", user_id);
		params.addBodyParameter("p", page);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		params.addBodyParameter("del_chat_id", "1");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		 httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// A response whose status or data is "empty" skips parsing, but refrashData
					// still runs and redraws whatever list is already held. A message's own text
					// may hold the word.
					JSONObject object = new JSONObject(info.result);
					String status = object.getString("status");
					if (!"empty".equals(status) && !"empty".equals(object.optString("data"))) {
						if ("ok".equals(status)) {
							// The data object must hold "list" and "chat_id". A missing key throws
							// JSONException and shows the processing-error toast.
							JSONObject data = object.getJSONObject("data");
							JSONArray listJson = data.getJSONArray("list");
							// An empty list keeps the earlier messageList. A non-empty page
							// replaces it rather than appending, so page 1 replaces page 0.
							if (listJson.length() != 0) {
								String json = listJson.toString();
								messageList = BeansUtil.getMessageList(json);
							}
							chat_id = data.getString("chat_id");
							// The partner's chat id is kept in preferences under "istalkingchatid"
							// until onDestroy overwrites it.
							SharedPrefsUtil.putValue(TalkingActivity.this, "istalkingchatid", chat_id);
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据", 0).show();
						}
					}
					refrashData();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败", 0).show();
				}
			}
		 });
	}

	// —————————————————————————————阿里处理部分——————————————————————————————
	/**
	 * 接收消息
	 */
	public void receiveNews() {
		// Registers a listener for one-to-one and group pushes. Only one-to-one pushes from the
		// current partner reach the screen, through the main handler.
		pushListener = new IYWPushListener() {
			/**
			 * 点对点会话接收到消息后的回调
			 * 
			 * @param contact
			 *            收到消息所在的会话
			 * @param message
			 *            收到的消息
			 */
			@Override
			public void onPushMessage(IYWContact contact, YWMessage message) {

				Log.i("onPushMessage", "收到一条消息");
				imCore.getConversationService().getConversationByUserId(contact.getUserId());
				String content = message.getContent();
				String userchatid = contact.getUserId();
				// Two characters are dropped from each end before comparing with chat_id, e.g.
				// "ab12345cd" becomes "12345". An id shorter than four characters makes
				// subSequence throw.
				CharSequence charSequence = userchatid.subSequence(2, userchatid.length() - 2);
				Log.i("onPushMessage", charSequence.toString());
				// 只处理当前聊天对象发来的消息
				if (charSequence.toString().equals(chat_id)) {
					// The server's unread state is updated for every matching push, before the
					// subtype is checked.
					updateUnreadMsg();
					// Subtype 1 passes the raw content as an image URL. Subtype 0 parses it as
					// IMBackInfo and passes only its text. Other subtypes add nothing.
					switch (message.getSubType()) {
					case 1:
						Message msg2 = handler.obtainMessage();
						msg2.what = MSG_RECEIVE_NEWS_IMAGE;
						msg2.obj = content;
						handler.sendMessage(msg2);
						break;
					case 0:
						IMBackInfo imBackInfo = BeansUtil.getImBackInfo(content);
						Message msg = handler.obtainMessage();
						msg.what = MSG_RECEIVE_NEWS;
						msg.obj = imBackInfo.getContent();
						handler.sendMessage(msg);
						break;
					}
				}
			}

			@Override
			public void onPushMessage(YWTribe tribe, YWMessage msg) {
				// Group pushes read the tribe conversation's unread count and change nothing on
				// screen.
				YWConversation tribeC2DConversation = imCore.getConversationService().getTribeConversation(tribe.getTribeId());
				tribeC2DConversation.getUnreadCount();
			}
		};
		imCore.getConversationService().addPushListener(pushListener);

	}

	/**
	 * 更新未读消息状态
	 */
	private void updateUnreadMsg() {
		// Fire-and-forget POST. Errors are ignored and the response is only logged.
		String url = Constant.HTTPURL + "/openim/updateUnreadMsg";
		OkHttpUtils
				.post()
				.addParams("member_id", Constant.user.getId()).addParams("to_member_id", user.getId()).addParams("token", Constant.user.getToken()).url(url)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						Log.i("updateUnreadMsg", response.toString());
					}
				});
	}

	/**
	 * 隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event always continues to super, so the tap still
		// reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {

		// The tap is tested against the focused EditText's window rectangle with strict bounds.
		// For an input at left 40, top 1500, 600 by 120, a tap at (100, 1550) is inside and keeps
		// the keyboard. A tap at (100, 800), or exactly on an edge, hides it.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null token, as when nothing has focus, skips hiding.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 这一句实际上是隐藏掉软键盘的真正操作
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Passed to animateExpanding. Its handleMessage is empty, so messages sent to it do nothing.
	 */
	private Handler scrollToBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};

	/*********************** 表情选择器 ************************/
	private ViewPager mVpEmoji;
	private ImageView mIvEmoji;
	private GridView mEmojiPageIndicator;
	private EmojiIndicatorAdapter mIndicatorAdapter;
	private EmojiViewPagerAdapter mEmojiVpa;

	private List<GridView> mLvEmojiPage;
	private int mEmojiPageIndex = 0; // 当前表情所在页数
	/**
	 * 63 entries, with the six trailing placeholders included, an exact multiple of the 21 per
	 * page. One more entry would make ceil(64 / 21) = 4 pages.
	 */
	private String[] mEmojiArray = { "[笑]", "[微笑]", "[甜美微笑]", "[脸红]", "[领结]", "[兴奋]", "[鬼脸]", "[露齿]", "[笑嘻嘻]", "[心]", "[无辜]", "[喜悦]", "[亲]",
			"[闭眼亲]", "[心亲]", "[亲吻微笑]", "[大笑]", "[普通的笑]", "[轻松]", "[宽慰]", "[微笑小鬼]", "[假笑]", "[吐舌头]", "[吐舌头闭眼睛]", "[吐舌头眨眼睛]", "[墨镜]",
			"[眨眼]", "[美味]", "[生气]", "[痛苦]", "[惊讶]", "[冷汗]", "[困惑]", "[糊涂]", "[哭]", "[失望]", "[晕]", "[无表情]", "[胆怯]", "[皱眉]", "[小声]", "[小鬼]",
			"[无嘴]", "[张开嘴]", "[沉思]", "[坚持]", "[愤怒]", "[尖叫]", "[睡]", "[困乏]", "[哭诉]", "[流汗]", "[疲劳的脸]", "[成就]", "[无趣]", "[疲倦]", "[担心]",
			"[transpatent_img]", "[transpatent_img]", "[transpatent_img]", "[transpatent_img]", "[transpatent_img]", "[transpatent_img]" };

	private void initEmojiView() {
		mVpEmoji = (ViewPager) findViewById(R.id.vp_emoji);
		mIndicatorAdapter = new EmojiIndicatorAdapter();
		mVpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mEmojiPageIndex = position;
				mIndicatorAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		initEmoji();
		mEmojiVpa = new EmojiViewPagerAdapter(this, mLvEmojiPage);
		mVpEmoji.setAdapter(mEmojiVpa);

		mEmojiPageIndicator = (GridView) findViewById(R.id.gv_emoji_indicator);
		mEmojiPageIndicator.setAdapter(mIndicatorAdapter);
		mEmojiPageIndicator.setGravity(Gravity.CENTER);
		// One indicator column per page, with the same ceil(length / 21) as initEmoji: 63 entries
		// give 3 columns. The strip is a quarter of the screen wide.
		mEmojiPageIndicator.setNumColumns((int) Math.ceil((float) mEmojiArray.length / 21));
		mEmojiPageIndicator.getLayoutParams().width = ScreenUtils.getScreenWidth(this) / 4;
		mRlEmojiView = (RelativeLayout) findViewById(R.id.rl_emoji_view);
	}

	private void initEmoji() {
		// Seven columns of 21 entries make three rows per page. Each page's adapter gets the whole
		// array, its page index and mSendEmojiHandler.
		int pages = (int) Math.ceil((float) mEmojiArray.length / 21);

		mLvEmojiPage = new ArrayList<GridView>();
		for (int i = 0; i < pages; i++) {
			GridView gv = new GridView(this);
			EmojiGridViewAdapter adapter = new EmojiGridViewAdapter(this, mEmojiArray, i, mSendEmojiHandler);
			gv.setAdapter(adapter);
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			gv.setNumColumns(7);
			mLvEmojiPage.add(gv);
		}
	}

	/**
	 * Non-blank emoji text is appended to the end of the input, whatever the cursor position, and
	 * the cursor then moves to the end.
	 */
	Handler mSendEmojiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = (String) msg.obj;
			if (info != null && info.trim().length() != 0) {
				comment_et.setText(comment_et.getText().toString() + info);
				comment_et.setSelection(comment_et.getText().toString().length());
			}
		}
	};

	/**
	 * Draws one dot per emoji page and highlights the one at mEmojiPageIndex. onPageSelected
	 * updates that index and calls notifyDataSetChanged.
	 */
	class EmojiIndicatorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (int) Math.ceil((float) mEmojiArray.length / 21);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Standard view recycling: the Holder is stored as the tag and reused when convertView
			// is passed back.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(TalkingActivity.this).inflate(R.layout.gridview_indicator_item, null);

				holder.btn_gv_item = (ImageView) convertView.findViewById(R.id.btn_gv_item);
				holder.btn_gv_item.setFocusable(false);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (mEmojiPageIndex == position) {
				holder.btn_gv_item.setImageResource(R.drawable.circle_bg_press);
			} else {
				holder.btn_gv_item.setImageResource(R.drawable.circle_bg_nor);
			}
			return convertView;
		}
	}

	private static class Holder {
		ImageView btn_gv_item;
	}

	// xlistview 接口回调 滚动刷新
	private void onLoad() {
		// Ends both the refresh and load-more indicators and sets the refresh time label.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		curragePage = 0;
		loadDataFromUrl(String.valueOf(curragePage));
	}

	@Override
	public void onLoadMore() {
		// Each call asks for the next page. The result replaces the shown list (see
		// loadDataFromUrl).
		curragePage++;
		loadDataFromUrl(String.valueOf(curragePage));
	}

	// ————————————————上传和选择图片读取——————————————//

	private DialogInterface cameradialog;
	/**
	 * One fixed file in the external cache. The camera writes to it, and getBitmapFromUri writes
	 * the compressed image back into it.
	 */
	private File tempFile;
	private Context context;

	// 选择图片对话框的选项和标题
	private String items[] = new String[] { "拍照", "相册" };
	private String title = "选择图片";

	private void sendPic() {
		AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(context, items, title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// Before either source starts, the previous file is deleted and a File for the
				// same path is made again.
				cameradialog = dialog;
				if (tempFile != null) {
					tempFile.delete(); // 每次打开对话框删除上次图片
					tempFile = null;
				}
				tempFile = new File(getExternalCacheDir(), "tempFile.png");
				switch (which) {
				case 0:
					// 通过相机进行选择
					SelectPicUtils.slcByCamera(TalkingActivity.this, dialog, tempFile);
					break;
				case 1:
					// 通过相册进行选择
					SelectPicUtils.slcByPic(TalkingActivity.this, dialog);
					break;
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// resultCode is not checked. A capture counts only if the file is non-empty, and the file
		// is then recompressed in place and uploaded.
		case 1: // 相机拍照
			if (tempFile == null) {
				tempFile = new File(getExternalCacheDir(), "tempFile.png");
			}
			if (tempFile.length() != 0) {
				_bitmap = getBitmapFromUri(Uri.fromFile(tempFile));
				// 添加到list
				uploadingPic2(tempFile);
			}
			break;
		case 2: // 相册选择
			// A gallery pick is decoded, compressed into tempFile, and that file is uploaded. A
			// failed decode shows a toast and uploads nothing.
			if (data != null) {
				Uri uri = data.getData();
				Bitmap bitmap = getBitmapFromUri(uri); // 需要压缩
				_bitmap = bitmap;
				if (bitmap == null) {
					Toast.makeText(getApplicationContext(), "图片读取失败", 0).show();
					break;
				}
				// 添加到list
				uploadingPic2(tempFile);
			}
			break;
		}
	}

	/**
	 * 从URI获取图片 并且 压缩
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		// Any exception, from decoding or from writing tempFile, is logged and yields null.
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			// 压缩比例，具体算法参见ImageUtil
			bitmap = ImageUtil.comp(bitmap);
			//将压缩后的图片写入tempFile
			ImageUtil.compressBmpToFile(bitmap, tempFile);
		} catch (Exception e) {
			Log.e("[Android]", String.valueOf(e.getMessage()));
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Adds the user's own image row, holding both the local bitmap and the uploaded URL.
	 */
	private void addPicToList(Bitmap bitmap, String url) {
		if (messageList == null) {
			messageList = new ArrayList<MyMessageList>();
		}
		if (messageListAdapter == null) {
			messageListAdapter = new MessageListAdapter(messageList, TalkingActivity.this);
			listView.setAdapter(messageListAdapter);
		}
		MyMessageList myMessageList1 = new MyMessageList();
		myMessageList1.setMember_id(Constant.user.getId());// 发送消息的用户id为登录之人
		myMessageList1.setType(Constant.IM_IMGE);
		myMessageList1.setHeaderpic(Constant.user.getHeaderpic());
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		myMessageList1.setCreate_time(format.format(new Date()));
		myMessageList1.setBitmap(bitmap);
		myMessageList1.setContent(url);

		messageList.add(0, myMessageList1);
		messageListAdapter.notifyDataSetChanged();
		listView.setSelection(messageList.size());
	}

	/**
	 * Multipart upload via xUtils. The response is only logged and no row is added.
	 */
	private void uploadingPic(File file) {
		String url = Constant.HTTPURL + "/openim/sendImage";// 用户聊天
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		params.addBodyParameter("file", file);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		 httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.i("uploadingPic", responseInfo.result.toString());
			}

			@Override
			public void onFailure(HttpException e, String s) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
			}
		 });
	}

	/*
	 * OKhttp上传图片，支持压缩
	 */
	private void uploadingPic2(File file) {
		dialog1 = DialogUtil.createLoadingDialog(context, "正在上传图片...", true);
		dialog1.show();
		Log.i("fileLength", "" + file.length());
		// The scaled file is what gets uploaded, while the row later shows _bitmap from the pick.
		File scalFile = ImageUtil.scal(file); // 压缩文件
		String url = Constant.HTTPURL + "/openim/sendImage";// 用户聊天
		OkHttpUtils.post().addParams("member_id", Constant.user.getId()).addParams("token", Constant.user.getToken())
				.addParams("from_chat_id", Constant.user.getChat_id()).addParams("to_chat_id", user.getChat_id()).addParams("to_member_id", user.getId())
				.addFile("file", scalFile.getName(), scalFile).url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
						if (dialog1 != null && dialog1.isShowing()) {
							dialog1.dismiss();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (dialog1 != null && dialog1.isShowing()) {
							dialog1.dismiss();
						}
						// 返回的一个图片 并添加到list集合
						Log.i("uploadingPic2", response.toString());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if ("ok".equals(status)) {
								String data = jsonObject.getString("data");
								// Backslashes and quotes are stripped from the returned path
								// before the fixed host is prefixed. A data value of "up\/x.png",
								// quotes included, becomes up/x.png.
								String newdata = data.replaceAll("\\\\", "");
								String newdata2 = newdata.replaceAll("\"", "");
								String imgURL = "http://chat.example/" + newdata2;
								Log.i("uploadingPic2", imgURL.trim().toString());
								addPicToList(_bitmap, imgURL.trim().toString());
							} else {
								Toast.makeText(getApplicationContext(), "图片发送失败", 0).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据处理失败", 0).show();
						}
					}
				});
	}
}
