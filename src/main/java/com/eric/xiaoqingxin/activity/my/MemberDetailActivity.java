package com.eric.xiaoqingxin.activity.my;

import android.os.Bundle;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.fragment.PersonalCenterFragment;

/**
 * Another user's profile. It hosts PersonalCenterFragment with the "user_id" extra as its
 * argument; the fragment reads "fromWhere" from this activity's intent and draws its own title bar.
 */
public class MemberDetailActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        getSupportActionBar().hide();
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            PersonalCenterFragment fragment = new PersonalCenterFragment();
            Bundle args = new Bundle();
            args.putString("user_id", getIntent().getStringExtra("user_id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.member_detail_container, fragment).commit();
        }
    }
}
