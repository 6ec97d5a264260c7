/*
 * Hosts three list tabs (nearby, frequent and map) as fragments in one container, with a back
 * button and a button that opens keyword search. Only the nearby fragment is added at start; the
 * others are created on their first tap, each under a tag, so a recreated activity finds them
 * again instead of adding duplicates. Every click hides all created fragments and then shows or
 * adds the chosen one in the same transaction, so one tab is visible at a time. onRestart shows
 * the checked tab again.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.GridViewAdapter;
import com.daltero.drunkktv.fragment.MapFragment;
import com.daltero.drunkktv.fragment.NearFragment;
import com.daltero.drunkktv.fragment.OftenFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 查询KTVactivity
 */
public class SearchKtvActivity extends Activity implements View.OnClickListener 
{
	private ImageButton backBtn;

	private ImageButton search;
	private GridView gridView;
	private GridViewAdapter adapter;

	private RadioButton nearBtn;
	private RadioButton oftenBtn;
	private RadioButton mapBtn;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private MapFragment mapFragment;
	private OftenFragment oftenFragment;
	private NearFragment nearFragment;
	/**
	 * Static, so the address view can be reached without a reference to this activity; it points
	 * at the view of the latest instance to run init.
	 */
	public static TextView showAddress;
	private Dialog dialog;
	private View view;
	private EditText showCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_search_ktv);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		backBtn=(ImageButton) findViewById(R.id.search_back_ibtn);
		nearBtn=(RadioButton) findViewById(R.id.near_btn);
		oftenBtn=(RadioButton) findViewById(R.id.often_btn);
		mapBtn=(RadioButton) findViewById(R.id.map_btn);
		showAddress=(TextView) findViewById(R.id.show_address);
		search=(ImageButton) findViewById(R.id.search_ktv);

		backBtn.setOnClickListener(this);
		nearBtn.setOnClickListener(this);
		oftenBtn.setOnClickListener(this);
		mapBtn.setOnClickListener(this);
		search.setOnClickListener(this);

		fragmentManager=getFragmentManager();
		// A recreated screen (e.g. turned) gets its tabs' fragments back from the system, as they
		// were shown or hidden.
		nearFragment=(NearFragment) fragmentManager.findFragmentByTag("near");
		oftenFragment=(OftenFragment) fragmentManager.findFragmentByTag("often");
		mapFragment=(MapFragment) fragmentManager.findFragmentByTag("map");
		// Only the nearby tab is added at start, and only when the system did not restore it.
		fragmentTransaction=fragmentManager.beginTransaction();
		if(nearFragment==null){
			nearFragment=new NearFragment();
			fragmentTransaction.add(R.id.fragment2, nearFragment, "near");
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onRestart() {
		// Shows the fragment of whichever tab is checked again, undoing the hide that the search
		// click applied before leaving this screen.
		fragmentTransaction=fragmentManager.beginTransaction();
		if(nearBtn.isChecked()){
			fragmentTransaction.show(nearFragment);
		}else if(oftenBtn.isChecked()){
			fragmentTransaction.show(oftenFragment);
		}else if(mapBtn.isChecked()){
			fragmentTransaction.show(mapFragment);
		}
		fragmentTransaction.commit();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Runs for every click, including back and search, so those clicks also hide the current
		// tab.
		hideAllFragments(fragmentTransaction);
		switch(v.getId()) {
			case R.id.search_back_ibtn:
				finish();
				break;
			case R.id.search_ktv:{
				Intent intent=new Intent(this,SearchKtvByWordsActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.near_btn:{
				// The first tap creates the fragment and adds it under its tag; later taps only
				// show it again.
				if(nearFragment==null){
					nearFragment=new NearFragment();
					fragmentTransaction.add(R.id.fragment2, nearFragment, "near");
					break;
				}else{

					fragmentTransaction.show(nearFragment);
					break;
				}
			}
			case R.id.often_btn:{
				if(oftenFragment==null){
					oftenFragment=new OftenFragment();
					fragmentTransaction.add(R.id.fragment2, oftenFragment, "often");
					break;
				}else{
					fragmentTransaction.show(oftenFragment);
					break;
				}
			}
			case R.id.map_btn:{
				if(mapFragment==null){
					mapFragment=new MapFragment();
					fragmentTransaction.add(R.id.fragment2, mapFragment, "map");
					break;
				}else{
					fragmentTransaction.show(mapFragment);
					break;
				}
			}
			default:break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * Fragments not yet created are null and skipped.
	 */
	public void hideAllFragments(FragmentTransaction fragmentTransaction){
		if(nearFragment!=null){
			fragmentTransaction.hide(nearFragment);
		}
		if(oftenFragment!=null){
			fragmentTransaction.hide(oftenFragment);
		}
		if(mapFragment!=null){
			fragmentTransaction.hide(mapFragment);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for the analytics session timing.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
