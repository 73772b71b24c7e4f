/*
 * Layout that shows an upgrade help image picked by transaction state and wires its cancel and buy
 * buttons to listeners given this view.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PurchaseView extends LinearLayout{
	MainActivity activity;
	public PurchaseView(Context context, AttributeSet attrs){
		super(context, attrs);
		// The cast throws ClassCastException unless the inflating context is a MainActivity.
		activity = (MainActivity)context;
		AppLog.log("PurchaseView", "create PurchaseView");
	}
	
	public void showUpgradeHelp(int upgradeId, int transactionState){
		ImageView img = (ImageView) this.findViewById(R.id.upgradeimg);
		// State 3 or any unlisted value leaves the image as it was.
		if(transactionState == 1){
			img.setImageResource(R.drawable.help_upgrade1);
		}else if(transactionState == 2){
			img.setImageResource(R.drawable.help_upgrade2);
		}else if(transactionState == 4){
			img.setImageResource(R.drawable.help_upgrade5);
		}else if(transactionState == 5){
			img.setImageResource(R.drawable.help_upgrade6);
		}
		
		Button btn = (Button) this.findViewById(R.id.button_cancel);
		// Only the cancel listener receives the upgrade id.
		btn.setOnClickListener(new PurchaseCancelListener(this, upgradeId));
		
		btn = (Button) this.findViewById(R.id.button_buy);
		btn.setOnClickListener(new PurchaseBuyListener(this));
	}
}
