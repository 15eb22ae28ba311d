/*
 * Screen with back and search buttons over a SquareItemFragment hosted in frameLayout. The
 * fragment is created with the argument "0" on a fresh start and reused after recreation.
 */
package com.pelvibex.ukongm.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.fragment.SquareItemFragment;

public class MeetActivity extends BaseActivity {

    private ImageView iv_back;
    private ImageView iv_find;
    /**
     * Refers to whichever fragment is in frameLayout, whether it was restored or newly added.
     */
    public SquareItemFragment meetFragment;
    @Override
    protected int getLayout() {
        return R.layout.activity_meet;
    }

    @Override
    protected void findByid() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_find = (ImageView) findViewById(R.id.iv_find);
        // After recreation, the fragment manager has already restored the fragment into
        // frameLayout. Reusing it here avoids adding a second copy.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (existing instanceof SquareItemFragment) {
            meetFragment = (SquareItemFragment) existing;
        } else {
            meetFragment=SquareItemFragment.newInstance("0");
            FragmentTransaction fragmentTransaction=getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.frameLayout,meetFragment).commit();
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SearchActivity opens on top; this screen stays in the back stack.
                startActivity(new Intent(MeetActivity.this,SearchActivity.class));
            }
        });
    }
}
