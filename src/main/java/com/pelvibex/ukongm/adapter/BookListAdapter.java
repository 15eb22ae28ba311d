/*
 * Binds a list of books into rows showing cover, name, author, description, like count and review
 * count, and lets the user like or unlike each book. Tapping the like icon calls likeBook, which
 * posts the opposite state to Book/doBookLike; on an "ok" reply it updates the bean and rebinds
 * the list. Tapping the row registers a callback with UpDataBookLike and then opens
 * BookDetailActivity with the book id. When that callback receives a book info bean, it writes the
 * like state and both counts to the row's views and to the list bean.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BookDetailBean;
import com.pelvibex.ukongm.bean.BookListItemBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.UpDataBookLike;
import com.pelvibex.ukongm.ui.BookDetailActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.DisplayUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书单列表adapter
 *
 */
public class BookListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list, so the like updates
     * change the caller's beans directly.
     */
    private List<BookListItemBean> list = new ArrayList<BookListItemBean>();
    private static String status;
    /**
     * One loading dialog, built in the constructor and shared by every like request; it is shown
     * before each post and dismissed in either callback.
     */
    private Dialog dialog;

    public BookListAdapter(Context mContext, List<BookListItemBean> list) {
        super();
        this.mContext = mContext;
        this.list=list;
        dialog = DialogUtil.createLoadingDialog(mContext, "加载数据中...");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        // Views are inflated and looked up only when no recycled row is offered; a recycled row
        // brings its ViewHold back through its tag.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.book_list_item, null);
            hold.iv_book= (ImageView) convertView.findViewById(R.id.iv_book);
            hold.iv_like= (ImageView) convertView.findViewById(R.id.iv_like);
            hold.iv_talk = (ImageView) convertView.findViewById(R.id.iv_talk);
            hold.tv_book_name= (TextView) convertView.findViewById(R.id.tv_book_name);
            hold.tv_writer_name= (TextView) convertView.findViewById(R.id.tv_writer_name);
            hold.tv_book_text= (TextView) convertView.findViewById(R.id.tv_book_text);
            hold.tv_like_num= (TextView) convertView.findViewById(R.id.tv_like_num);
            hold.tv_talk_num= (TextView) convertView.findViewById(R.id.tv_talk_num);
            hold.content= (RelativeLayout) convertView.findViewById(R.id.content);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Recycled rows keep the previous cover, texts and listeners, so each is set again for the
        // current bean; a null bean leaves the old content in place.
        final BookListItemBean item_info=list.get(position);
        if (item_info!=null){
            // The cover view is passed to ImageUtil together with 80 dp converted to pixels and
            // the ratio 0.75 before the image is loaded into it.
            ImageUtil.setImageViewMathWithScalew2(mContext,hold.iv_book,DisplayUtil.dip2px(mContext,80),0.75f);
            BitmapHelper.getBitmapUtils(mContext).display(hold.iv_book,item_info.getImage());
            hold.tv_book_name.setText(item_info.getBook_name());
            hold.tv_writer_name.setText(item_info.getAuthor());
            hold.tv_book_text.setText( item_info.getDescription());
            hold.tv_like_num.setText(item_info.getLike_num());
            hold.tv_talk_num.setText(item_info.getRe_num());
            // Is_like "0" shows the unliked icon; any other value shows the liked icon.
            if ("0".equals(item_info.getIs_like())){
                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_story_unlike));
            }else{
                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_story_like));
            }
            hold.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new callback is added on every row tap, before the detail screen starts.
                    // It captures this row's holder and bean and copies the reported values into
                    // both. Is_like "0" is stored as "0", and any other value is stored as "1".
                    UpDataBookLike.newInstance().addUpDataCallBack(new UpDataBookLike.UpDataCallBack() {
                        @Override
                        public void upData(BookDetailBean.DataBean.BookInfoBean data) {
                            if ("0".equals(data.getIs_like())) {
                                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_story_unlike));
                                item_info.setIs_like("0");
                            }else{
                                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_story_like));
                                item_info.setIs_like("1");
                            }
                            hold.tv_like_num.setText(data.getLike_num());
                            hold.tv_talk_num.setText(data.getRe_num());
                            item_info.setLike_num(data.getLike_num());
                            item_info.setRe_num(data.getRe_num());
                        }
                    });
                    // The book id travels under the extra key "id".
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("id", item_info.getId());
                    mContext.startActivity(intent);
                }
            });
            hold.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean's state is read at click time and the opposite is requested: "0"
                    // sends "1", anything else sends "0".
                    if ("0".equals(item_info.getIs_like())){
                        likeBook(item_info.getId(),"1",item_info);
                    }else{
                        likeBook(item_info.getId(),"0",item_info);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Holds one row's child views so that recycled rows skip the lookups; it is stored as the row
     * view's tag.
     */
    static
    class ViewHold {
        ImageView iv_book, iv_like,iv_talk;
        TextView tv_book_name, tv_writer_name,tv_book_text,tv_like_num,tv_talk_num;
        RelativeLayout content;
    }


    /**
     * Posts the book id, the requested state and the user's id and token. On error the bean is
     * left unchanged, and a reply that fails JSON parsing is only logged.
     */
    private void likeBook(String id, final String is_like, final BookListItemBean item_info){
        dialog.show();
        String url = Constant.HTTPURL + "Book/doBookLike";
        OkHttpUtils.post().url(url)
                .addParams("id", id)
                .addParams("is_like", is_like)
                .addParams("member_id",Constant.user.getId())
                .addParams("token",Constant.user.getToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be parsed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if ("ok".equals(object.getString("status"))) {
                        // The server's "data" text is shown as a toast before the bean is updated.
                        ToastUtil.showShortToast(mContext.getApplicationContext(), object.getString("data"));
                        int i;
                        // The new count comes from the bean's like_num plus or minus one. For
                        // example, "5" with is_like "1" gives 6, which is stored on the bean as a
                        // string; the rebind then shows it with the matching icon.
                        if ("0".equals(is_like)){
                            i=Integer.valueOf(item_info.getLike_num())-1;
                        }else{
                            i=Integer.valueOf(item_info.getLike_num())+1;
                        }
                        item_info.setIs_like(is_like);
                        item_info.setLike_num(i+"");
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
