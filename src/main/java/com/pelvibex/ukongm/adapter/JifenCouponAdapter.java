/*
 * Lists the user's coupons, one jifen_coupon_item row each, with the coupon's large image, a
 * status label and its validity dates. Only a status of "0" leaves the row clickable. Tapping it
 * builds a string from the user's id, token and coupon code, and shows it as a QR code in a
 * centered popup. While the popup is open, the activity window is dimmed to half alpha. The
 * dismiss listener sets it back to full. The QR image is written to a file under getFileRoot's
 * directory before it is shown.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MyCouponsBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.QRCodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JifenCouponAdapter extends BaseAdapter {

    private List<MyCouponsBean.DataBean> list;
    /**
     * An Activity rather than a plain Context, because the popup code needs getLayoutInflater,
     * getWindow and runOnUiThread.
     */
    private Activity mContext;
    private Dialog dialog;

    public JifenCouponAdapter(Activity mContext,List<MyCouponsBean.DataBean> list){
        this.list = new ArrayList<MyCouponsBean.DataBean>();
        this.mContext = mContext;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if(null == convertView){
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jifen_coupon_item, null);
            hold.iv_imge = (ImageView) convertView.findViewById(R.id.iv_imge);
            hold.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
            hold.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
            hold.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            hold.content = (PercentRelativeLayout) convertView.findViewById(R.id.content);
            convertView.setTag(hold);
        }else{
            hold = (ViewHold) convertView.getTag();
        }
        final MyCouponsBean.DataBean item_info = list.get(position);
        if(item_info != null)
        {

            BitmapHelper.display(mContext, hold.iv_imge,item_info.getImage_big());

            // setOnClickListener makes the view clickable, so the status switch below must run
            // after it to turn clicking off for statuses 1 to 3.
            hold.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 二维码内容：用户id#token#优惠券码#usecoupon
                    String content = Constant.user.getId()+"#"+Constant.user.getToken()+"#"+item_info.getCode()+"#usecoupon";
                    showPopuQRCode(view,content);
                }
            });

            // Status "0" reads 点击使用 (tap to use) in red. Statuses "1", "2" and "3" are grey and
            // not clickable, reading used, not yet started and already ended. Any other value
            // leaves clickability as the listener set it, and keeps the label text and color from
            // the row's last bind.
            switch (item_info.getStatus()) {
                case "0"://0 可用
                    hold.content.setClickable(true);
                    hold.tv_get.setText("点击使用");
                    hold.tv_get.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    break;
                case "1"://1 已使用
                    hold.content.setClickable(false);
                    hold.tv_get.setText("您以使用");
                    hold.tv_get.setTextColor(mContext.getResources().getColor(R.color.text_grid));
                    break;
                case "2"://2 未开始
                    hold.content.setClickable(false);
                    hold.tv_get.setText("尚未开始");
                    hold.tv_get.setTextColor(mContext.getResources().getColor(R.color.text_grid));
                    break;
                case "3"://3 已过期
                    hold.content.setClickable(false);
                    hold.tv_get.setText("已经结束");
                    hold.tv_get.setTextColor(mContext.getResources().getColor(R.color.text_grid));
                    break;
            }

            // The labels read 有效期 (valid from) and 至 (until), each followed by the bean's raw time
            // string.
            hold.tv_start_time.setText("有效期："+item_info.getStart_time());
            hold.tv_end_time.setText("至："+item_info.getEnd_time());
        }
        return convertView;
    }

    static class ViewHold {
        PercentRelativeLayout content;
        ImageView iv_imge;
        TextView tv_get;
        TextView tv_start_time;
        TextView tv_end_time;
    }

    /**
     * 显示二维码
     * @param parent 弹窗所依附的视图
     */
    private void showPopuQRCode(View parent, final String content) {
        View contentView = mContext.getLayoutInflater().inflate(R.layout.popu_qrcode, null);
        // 创建PopupWindow对象
        final PopupWindow popuWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the popup or the back key close it.
        popuWindow2.setOutsideTouchable(true);
        popuWindow2.setFocusable(true);
        Drawable background = mContext.getResources().getDrawable(R.color.translucence_all);// 设置背景
        popuWindow2.setBackgroundDrawable(background);

        final ImageView iv_qrcode = (ImageView) contentView.findViewById(R.id.iv_qrcode);
        TextView tv_text = (TextView) contentView.findViewById(R.id.tv_text);
        tv_text.setText("使用优惠券将二维码展示给前台扫描即可");

        // Tapping the QR image closes the popup, which also runs the dismiss listener below.
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popuWindow2.dismiss();
            }
        });

        // The dismiss listener runs however the popup closes, so full window alpha always comes
        // back after the 0.5 set below.
        popuWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                params.alpha = 1f;
                mContext.getWindow().setAttributes(params);
            }
        });

        // Dims the whole activity window behind the popup until it is dismissed.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 0.5f;
        mContext.getWindow().setAttributes(params);
        // 居中显示
        popuWindow2.showAtLocation(parent, Gravity.CENTER, 0, 0);

        // 得到存储的图片地址
        final String filePath = getFileRoot(mContext) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";

        // The app icon is decoded on the UI thread before the worker starts, then handed to
        // createQRImage with the content.
        final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ukongm_icon);
        // The QR image is built off the UI thread and written to a file. The file is decoded and
        // shown back on the UI thread. If creation fails, the popup stays open with an empty
        // image. Each opening writes a new file named by the current millis, which is deleted
        // once it has been decoded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Renders the content at 800×800 px into a file named qr_<current millis>.jpg. A
                // false result means no file is decoded.
                final boolean success = QRCodeUtil.createQRImage(content, 800, 800, bitmap, filePath);
                if (success) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is held in memory once decoded, so the file can be
                            // deleted right after.
                            Bitmap bmp = BitmapFactory.decodeFile(filePath);
                            new File(filePath).delete();
                            iv_qrcode.setImageBitmap(bmp);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Uses the app's external files directory when external storage is mounted and that directory
     * is not null; otherwise it falls back to the internal files directory.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

}
