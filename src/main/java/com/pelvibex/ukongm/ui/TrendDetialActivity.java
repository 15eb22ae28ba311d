/*
 * Shows one mood note in full: the author's profile, picture, text, time and comment list, with
 * buttons to follow the author, like the note, comment, send an invitation or propose sharing a
 * table. The note and its list position arrive as intent extras in getData. onCreate then posts
 * the note id, the signed-in user's id and token to the noteInfo endpoint, and a successful reply
 * is parsed into noteDetail and drawn by reSetData. Like, follow and comment each post to their
 * own endpoint and change the screen only on a success reply. goBack returns to the caller whether
 * the note was liked during this visit and how many comments were posted.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.CommentAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Comment;
import com.pelvibex.ukongm.bean.Note;
import com.pelvibex.ukongm.bean.NoteDetail;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心情详情
 * 
 */
public class TrendDetialActivity extends BaseActivity {

	/**
	 * Holds this activity, set in onCreate, and is used as the context for the loading dialog and
	 * the notice dialogs.
	 */
	private Context context;

	private ListView mListView;

	private ImageView invite_detail_attention; // 关注
	private ImageView mood_detail_table; //拼桌
	private ImageView mood_detail_invite; // 邀约
	private ImageView mood_detail_like; // 点赞
	private ImageView mood_detail_comment; // 评论
	private ImageView personal_invite_detail_back; // 返回
	private ImageView mid_top_img;
	private ImageView personal_infor; // 头像
	private ImageView person_information_icon; // 性别
	private TextView person_information_name2; //昵称
	private TextView person_information_name; //昵称
	
	private TextView jobname;
	private TextView statusname;
	private TextView stylename;
	private TextView publishcontent;
	private TextView create_time; //时间

	/**
	 * Created in reSetData once the note has loaded and null before that, which is why addComment
	 * checks it before touching the list.
	 */
	private CommentAdapter mAdapter;
	
	/**
	 * Loading dialog created in onCreate. It is shown while the noteInfo request runs and
	 * dismissed by that request's callbacks, or by onResume when redirecting to login.
	 */
	private Dialog dialog;
	
	private RelativeLayout comment_context;
	private RelativeLayout comment_layout;
	private EditText comment_et;
	private Button comment_bt;

	/**
	 * Note passed in by the caller under the "note" extra. Its id drives the load and comment
	 * requests, and its user is compared in reSetData and the share-table handler independently of
	 * noteDetail.
	 */
	private Note note;
	
	/**
	 * Index of this note in the caller's list, read from the "position" extra and handed back
	 * unchanged by goBack together with the like and comment results.
	 */
	private int position;
	
	/**
	 * Filled by LoadDataFromUrl; null until that load succeeds, and the handlers that read it do
	 * nothing until then.
	 */
	private NoteDetail noteDetail;
	
	/**
	 * Becomes true only when a like request succeeds during this visit; goBack reports it under
	 * "islike".
	 */
	private Boolean isLike = false;
	/**
	 * Counts comments posted successfully during this visit, starting at 0; goBack reports it
	 * under "commentNum".
	 */
	private int commentNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		// note is assigned only in getData, so that must have run before this line or note.getId()
		// throws. The dialog must also exist first, because LoadDataFromUrl shows it.
		LoadDataFromUrl(note.getId());
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_trend_detial;
    	
    }

	@Override
	protected void findByid() {
		mListView = (ListView) findViewById(R.id.personal_invite_detail_listview);
		
		invite_detail_attention = (ImageView) findViewById(R.id.invite_detail_attention);
		mood_detail_table = (ImageView) findViewById(R.id.mood_detail_table);
		mood_detail_invite = (ImageView) findViewById(R.id.mood_detail_invite);
		mood_detail_like = (ImageView) findViewById(R.id.mood_detail_like);
		mood_detail_comment = (ImageView) findViewById(R.id.mood_detail_comment);
		personal_invite_detail_back = (ImageView) findViewById(R.id.personal_invite_detail_back);
		mid_top_img = (ImageView) findViewById(R.id.mid_top_img);
		personal_infor = (ImageView) findViewById(R.id.personal_infor);
		person_information_icon = (ImageView) findViewById(R.id.person_information_icon);
		person_information_name2 = (TextView) findViewById(R.id.person_information_name2);
		person_information_name = (TextView) findViewById(R.id.person_information_name);
		jobname = (TextView) findViewById(R.id.jobname);
		statusname = (TextView) findViewById(R.id.statusname);
		stylename = (TextView) findViewById(R.id.stylename);
		publishcontent = (TextView) findViewById(R.id.publishercontent);
		create_time = (TextView) findViewById(R.id.create_time);
		
		// The outer content area doubles as a tap target that closes the comment bar; the bar
		// itself holds the input field and the send button.
		comment_context = (RelativeLayout) findViewById(R.id.person_rr);
		comment_layout = (RelativeLayout) findViewById(R.id.ly_chat_bottom);
		comment_et = (EditText) findViewById(R.id.chat_msg);
		comment_bt = (Button) findViewById(R.id.chat_send);
	}

	@Override
	protected void setListener() {
		// Follow is ignored until the note has loaded and is refused with a notice when the author
		// is the signed-in user. Otherwise it is posted through addFollow with the author's id;
		// reSetData and a successful follow disable the button once followed.
		invite_detail_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (noteDetail == null) return;
				if(Constant.user.getId().equals(noteDetail.getNote().getUser().getId())){
					DialogUtil.showNormalDialog(context, "", "自己不能关注自己哦", "确认", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							
						}
					});
				}else{
					addFollow(noteDetail.getNote().getUser().getId());
				}
			}
		});
		
		// Like uses the same guards as follow, then calls addIsLisk with the note id from the
		// loaded detail. reSetData and a successful like make the button unclickable, so this
		// fires only while the note is shown as unliked.
		mood_detail_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noteDetail == null) return;
				if(Constant.user.getId().equals(noteDetail.getNote().getUser().getId())){
					DialogUtil.showNormalDialog(context, "", "自己给自己点赞哦", "确认", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							
						}
					});
				}else{
					addIsLisk(noteDetail.getNote().getId());
				}
			}
		});
		
		// After the load and self checks, opens InviteAddActivity with Constant.user, the
		// signed-in user, under the "user" extra.
		mood_detail_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (noteDetail == null) return;
				if(Constant.user.getId().equals(noteDetail.getNote().getUser().getId())){
					DialogUtil.showNormalDialog(context, "", "自己不能给自己发送邀约请求", "确认", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							
						}
					});
				}else{
					Intent intent = new Intent(TrendDetialActivity.this, InviteAddActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", Constant.user);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		// The checks run in order and the first that fails shows its notice: the author is the
		// viewer, then the detail's isStore is not "1" (reported as the viewer not being in the
		// store), then the author's isStore is not "1". Only when all pass is ShareTableActivity
		// opened, with the author id from the intent's note as "himId".
		mood_detail_table.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (noteDetail == null) return;
				if(Constant.user.getId().equals(noteDetail.getNote().getUser().getId())){
					DialogUtil.showNormalDialog(context, "", "自己不能给自己发送拼桌", "确认", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							
						}
					});
				}else if(!noteDetail.getIsStore().equals("1")){
					DialogUtil.showNormalDialog(context, "", "您当前不再店内不能发起拼桌", "确认", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							
						}
					});
				}else if(!noteDetail.getNote().getUser().getIsStore().equals("1")){
					DialogUtil.showNormalDialog(context, "", "您发起的拼桌对象不再店内,不能发起拼桌", "确认", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							
						}
					});
				}else{
					Intent intent = new Intent(TrendDetialActivity.this, ShareTableActivity.class);
					intent.putExtra("himId", note.getUser().getId());
					startActivity(intent);
				}
			}
		});
		
		mood_detail_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				// toggleSoftInput above flips the keyboard's state, raising it when it is hidden.
				// The bar is then shown and the field focused so typing goes straight into it.
				comment_layout.setVisibility(View.VISIBLE);
				comment_et.setFocusableInTouchMode(true);
				comment_et.requestFocus();
			}
		});
		
		comment_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input that StrUtil.isEmpty rejects gets a toast and nothing is sent. Otherwise
				// the text goes to addComment, and the bar and keyboard are hidden at once without
				// waiting for the reply.
				if (StrUtil.isEmpty(comment_et.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {
					addComment(comment_et.getText().toString());
					
					if(comment_layout.getVisibility() == View.VISIBLE){
						comment_layout.setVisibility(View.INVISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
					}
				}
			}
		});
		
		// Tapping the content area while the bar is open hides the bar and the keyboard; when the
		// bar is already hidden the tap does nothing.
		comment_context.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(comment_layout.getVisibility() == View.VISIBLE){
					comment_layout.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
				}
			}
		});
		
		personal_invite_detail_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		// The viewer's own avatar opens UserInfoActivity with no extras, while anyone else's opens
		// UserInfoTwoActivity carrying that User.
		personal_infor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (noteDetail == null) return;
				User user = noteDetail.getNote().getUser();
				if (user.getId().equals(Constant.user.getId())) {
					Intent in = new Intent(TrendDetialActivity.this,
							UserInfoActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(TrendDetialActivity.this,
							UserInfoTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					in.putExtras(bundle);
					startActivity(in);
				}
			}
		});
		
		// No load check is needed here because the list gets an adapter only in reSetData, after
		// noteDetail is set. The position parameter is the row index and hides the field of the
		// same name.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = noteDetail.getListComments().get(position).getUser();
				if (user.getId().equals(Constant.user.getId())) {
					Intent in = new Intent(TrendDetialActivity.this,
							UserInfoActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(TrendDetialActivity.this,
							UserInfoTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					in.putExtras(bundle);
					startActivity(in);
				}
			}
		});

	}

	@Override
	protected void getData() {
		// getExtras and the "note" key are read without checks, so the caller must supply a
		// serializable Note; a missing "position" reads as 0.
		Bundle bundle = getIntent().getExtras();
		note = (Note) bundle.getSerializable("note");
		position = bundle.getInt("position");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// A stored phone of "0", which is also the default when none is saved, is treated as
		// signed out. The loading dialog is closed first, then the login screen opens and this
		// activity finishes.
		String phone = SharedPrefsUtil.getValue(getApplicationContext(),
				"phone", "0");
		if ("0".equals(phone)) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Intent In = new Intent(this, NewLoginActivity.class);
			startActivity(In);
			finish();
		}
	}
	
	private void goBack(){
		// Packs the like flag, the comment count and the caller's row position into a result with
		// code 1, then finishes. Both the back arrow and the system back key go through here.
		Intent intent = new Intent();      
        Bundle bundle = new Bundle(); 
        bundle.putBoolean("islike", isLike);
        bundle.putInt("commentNum", commentNum); 
        bundle.putInt("position", position);  
        intent.putExtras(bundle); 
        setResult(1, intent);
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		goBack();
		super.onBackPressed();
		
	}
	
	private void reSetData(){
		// Runs only after noteDetail is set. The note must carry at least one picture, or get(0)
		// on its picture list throws.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(personal_infor, noteDetail.getNote().getUser().getHeaderpic());
		bitmapUtils.display(mid_top_img, noteDetail.getNote().getPics().get(0));
		
		person_information_name.setText(noteDetail.getNote().getUser().getNickname());
		person_information_name2.setText(noteDetail.getNote().getUser().getNickname());
		jobname.setText(noteDetail.getNote().getUser().getUserJobsName());
		statusname.setText(noteDetail.getNote().getUser().getUserStatusName());
		stylename.setText(noteDetail.getNote().getUser().getUserStyleName());
		
		publishcontent.setText(noteDetail.getNote().getContent());
		create_time.setText(DataFormatUtils.MakeToDate2(noteDetail.getNote().getCreate_time()));
		
		// A sex of "1" gets the male icon; every other value, including null, gets the female one.
		if ("1".equals(noteDetail.getNote().getUser().getSex())) {
			person_information_icon
					.setImageResource(R.drawable.icon_male_vp);
		} else {
			person_information_icon
					.setImageResource(R.drawable.icon_female_vp);
		}
		
		// Visibility is decided from the intent's note, while the follow and like state below come
		// from the server's detail.
		if(note.getUser().getId().equals(Constant.user.getId())){
			invite_detail_attention.setVisibility(View.INVISIBLE);
		}else{
			invite_detail_attention.setVisibility(View.VISIBLE);
		}
		
		// An isfollow of "0" means not yet followed, so the icon stays active; any other value
		// shows the followed icon and disables clicks. The like button below follows the same rule
		// with islike.
		if ("0".equals(noteDetail.getIsfollow())) {
			invite_detail_attention.setImageResource(R.drawable.btn_attention);
			invite_detail_attention.setClickable(true);
		} else {
			invite_detail_attention.setImageResource(R.drawable.btn_attention_has);
			invite_detail_attention.setClickable(false);
		}

		if ("0".equals(noteDetail.getIslike())) {
			mood_detail_like.setImageResource(R.drawable.btn_mood_detail_like);
			mood_detail_like.setClickable(true);
		} else {
			mood_detail_like.setImageResource(R.drawable.btn_liked);
			mood_detail_like.setClickable(false);
		}
		
		// The adapter wraps the detail's own comment list, so addComment can insert into that list
		// and then notify. The height is refitted afterwards so every row shows.
		mAdapter = new CommentAdapter(this, noteDetail.getListComments());
		mListView.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(mListView);
	}
	
	/**
	 * Sets the list height to the sum of all its rows so that every row shows at once. Each row is
	 * built by getView with no recycled view and measured with spec 0, which is UNSPECIFIED,
	 * giving its natural height. Example: rows of 100, 120 and 80 px with a 2 px divider give 300
	 * + 2 × 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
	    // 获取ListView对应的Adapter   
	    CommentAdapter listAdapter = (CommentAdapter) listView.getAdapter();   
	    // The cast means only a list backed by a CommentAdapter may be passed; with no adapter
	    // set, the height is left alone.
	    if (listAdapter == null) {   
	        return;   
	    }   
  
	    int totalHeight = 0;   
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目   
	        View listItem = listAdapter.getView(i, null, listView);   
	        listItem.measure(0, 0); // 计算子项View 的宽高   
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
	    }   
  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    // count rows have count − 1 dividers between them.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
	    // listView.getDividerHeight()获取子项间分隔符占用的高度   
	    // params.height最后得到整个ListView完整显示需要的高度   
	    listView.setLayoutParams(params);   
	}
	
	
	/**
	 * Posts the note id with the viewer's id and token to Note/noteInfo, with the loading dialog
	 * shown until a callback runs. Only a reply whose status is "ok" and whose data parses sets
	 * noteDetail and redraws through reSetData. A failed request shows a toast, and any other
	 * reply leaves the screen and noteDetail as they were.
	 */
	private void LoadDataFromUrl(String noteId) {
		String url = Constant.HTTPURL + "Note/noteInfo";
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("noteId", noteId);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		System.out.println(url+"?noteId="+noteId+"&member_id="+Constant.user.getId());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
					}

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						System.out.println("心情详情输出的结果是：" + info.result);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject object = new JSONObject(info.result);
							String status = object.getString("status");
							// A status other than "ok" returns silently; the dialog is already
							// dismissed and noteDetail stays null.
							if (!"ok".equals(status)) {
								return;
							}
							noteDetail = BeansUtil.getNoteDatail(object.getString("data"));
						} catch (Exception e) {
							e.printStackTrace();
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							return;
						}
						// reSetData sits after the try, so it runs only when both the status check
						// and the parse have succeeded.
						reSetData();
					}
				});
	}
	
	/**
	 * Posts a like for the note id. Success is recognised only by data.result equal to the
	 * like-success message, which switches the button to its liked, unclickable state and sets
	 * isLike. Any other text changes nothing and shows nothing, while unparsable JSON shows a
	 * parse-failure toast.
	 */
	private void addIsLisk(String noteId) {
		String url = Constant.HTTPURL + "Note/noteLike";
		RequestParams params = new RequestParams();
		params.addBodyParameter("noteId", noteId);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
					}

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						System.out.println("输出的结果是：" + info.result);
						try {
							JSONObject jsonObject = new JSONObject(info.result);
							JSONObject object = jsonObject.getJSONObject("data");
							String msg = object.getString("result");
							if("点赞成功".equals(msg)){
								mood_detail_like.setImageResource(R.drawable.btn_liked);
								mood_detail_like.setClickable(false);
								isLike = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Posts the text against the intent's note id; the text is final so the callback can read it.
	 * On status "ok" it increments commentNum and, when the list exists, adds a local Comment
	 * stamped with the current epoch milliseconds as text and the signed-in user. Any other status
	 * shows a failure toast, and a JSON error is only printed.
	 */
	private void addComment(final String ss) {
		String url = Constant.HTTPURL + "Note/noteComment";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("noteId", note.getId());
		params.addBodyParameter("content", ss);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						ToastUtil.showLengthToast(getApplicationContext(),
								"网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String reString = responseInfo.result;
						System.out.println("发布评论的返回数据是：" + reString);
						try {
							if ((new JSONObject(reString).getString("status"))
									.equals("ok")) {
								commentNum++;
								ToastUtil.showLengthToast(
										getApplicationContext(), "评论发布成功");
								Comment comment = new Comment();
								comment.setContent(ss);
								comment.setCreatetime(String.valueOf(System.currentTimeMillis()));
								comment.setUser(Constant.user);
								// Inserted at the head so the newest comment shows first and the
								// indexes in the item click handler still line up. Before the note
								// has loaded there is no list yet; the load will bring the comment.
								if (mAdapter != null) {
									noteDetail.getListComments().add(0, comment);
									mAdapter.notifyDataSetChanged();
									// Adding a row changes the needed height, so the list is
									// measured again.
									setListViewHeightBasedOnChildren(mListView);
								}
							} else {
								ToastUtil.showLengthToast(
										getApplicationContext(), "评论发布失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Posts a follow of the given member by the viewer. Only a data.result equal to the
	 * follow-success message switches the button to its followed, unclickable state. noteDetail is
	 * not updated here, so its isfollow keeps the loaded value.
	 */
	private void addFollow(String menberId) {
		String url = Constant.HTTPURL + "Member/newFollow";
		RequestParams params = new RequestParams();
		params.addBodyParameter("himId", menberId);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
					}

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						System.out.println("输出的结果是：" + info.result);
						try {
							JSONObject jsonObject = new JSONObject(info.result);
							JSONObject object = jsonObject.getJSONObject("data");
							String msg = object.getString("result");
							if("关注成功".equals(msg)){
								invite_detail_attention.setImageResource(R.drawable.btn_attention_has);
								invite_detail_attention.setClickable(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
