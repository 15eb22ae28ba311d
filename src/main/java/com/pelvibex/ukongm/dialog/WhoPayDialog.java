/*
 * Dialog with four payment-choice buttons that hands every click to a caller-supplied
 * clickListener, so the caller can branch on the clicked view's id.
 */
package com.pelvibex.ukongm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pelvibex.ukongm.R;

public class WhoPayDialog extends Dialog implements View.OnClickListener{
	/**
	 * Assigned only by the three-argument constructor.
	 */
	private clickListener listener;
	private Button btn_AA,btn_mypay,btn_youpay,btn_cancel;
	private Context mContext;
	public interface clickListener{
		public void onClick(View v);
	}
	public WhoPayDialog(Context context) {
		super(context);  
		mContext = context;
	}
	public WhoPayDialog(Context context,int theme,clickListener listener) {
		super(context,theme);
		mContext = context;
		this.listener = listener; 
	}	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Views are inflated in onCreate, so the buttons exist only once the dialog has been
        // shown; the dialog never dismisses itself on a click, leaving that to the listener.
        View view = LayoutInflater.from(mContext).inflate(R.layout.invite_alertdialog, null);  
        setContentView(view);  
       
		 btn_AA = (Button) view.findViewById(R.id.btn_AA);
		 btn_mypay = (Button) view.findViewById(R.id.btn_mypay);
		 btn_youpay = (Button) view.findViewById(R.id.btn_youpay);
		 btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		 btn_AA.setOnClickListener(this);
		 btn_mypay.setOnClickListener(this);
		 btn_youpay.setOnClickListener(this);
		 btn_cancel.setOnClickListener(this);
    }  
    @Override
    public void onClick(View v) {
    	listener.onClick(v);
    } 
    
}
