/*
 * Shows one room of a KTV venue. The room passed in the launching intent fills the price, deposit,
 * capacity and remark fields. Three requests then fill the rest: the venue details with a distance
 * from the stored location, the grid of time slots, and an image banner. Each request reports back
 * through a callback that updates the views; thrown exceptions are reported to analytics, and
 * failed requests change nothing. Tapping a slot that is neither booked nor locked sets bookTime,
 * and only then does the book button open the order screen with that slot and the venue.
 */
package com.daltero.drunkktv.businessactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.RoomImagePagerAdapter;
import com.daltero.drunkktv.adapter.SelectRoomAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.apis.RoomApi;
import com.daltero.drunkktv.bannerview.CircleFlowIndicator;
import com.daltero.drunkktv.bannerview.ViewFlow;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.KtvImage;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.RoomInfo;
import com.daltero.drunkktv.bean.RoomInfoList;
import com.daltero.drunkktv.bean.RoomInfoSku;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.mylistview.MyGridView;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 包间信息activity
 */
@SuppressLint("NewApi")
public class RoomInfoActivity extends Activity implements View.OnClickListener
{
	private ImageButton backBtn;
	private Button bookBtn;
	private MyGridView selectRoom;

	private TextView roomName;
	private TextView discountprice;	//折扣房价
	private TextView roomCost;			//原价
	private TextView bookNumber;

	private TextView ktvName;
	private TextView address;
	private TextView distance;
	private TextView phone;

	private TextView roomNumber;
	private TextView cost;
	private TextView earnest;
	private TextView discount;
	private TextView suggest;
	private TextView minCost;
	private TextView summary;
	private RadioButton summaryFlag;
	private ImageView summaryArrow;
	private RelativeLayout summaryLayout;

	private SelectRoomAdapter adapter;

	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * Storage ids of the room images, filled by addImages and handed to the banner adapter.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<>();

	private RoomApi roomApi;

	private RoomInfo roomInfo;
	/**
	 * Slot last tapped in the grid; it may be one that cannot be booked, in which case bookTime is
	 * empty.
	 */
	private RoomInfoSku roomInfoSku;
	/**
	 * Venue details, set only once the venue request succeeds.
	 */
	private KtvMessage ktvMessage;

	/**
	 * Empty means no bookable slot is chosen; the book button checks this before leaving the
	 * screen.
	 */
	private String bookTime="";
	/**
	 * Tracks the remark toggle: true shows two lines, false up to twenty.
	 */
	private boolean summaryCollapsed = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_room_info);
		
		init();
	}

	private void init()
	{
		backBtn=(ImageButton) findViewById(R.id.rinfo_back);
		bookBtn=(Button) findViewById(R.id.rinfo_book);
		
		selectRoom=(MyGridView) findViewById(R.id.room_list);
		
		roomName=(TextView) findViewById(R.id.rinfo_name);
		discountprice = (TextView) findViewById( R.id.rinfo_discount_price );
		roomCost = (TextView) findViewById( R.id.rinfo_cost );
		bookNumber=(TextView) findViewById(R.id.rinfo_book_number);
		
		ktvName=(TextView) findViewById(R.id.rinfo_ktv_name);
		address=(TextView) findViewById(R.id.rinfo_address);
		distance=(TextView) findViewById(R.id.rinfo_distance);
		phone=(TextView) findViewById(R.id.rinfo_phone);
		
		roomNumber=(TextView) findViewById(R.id.rinfo_number);
		cost=(TextView) findViewById(R.id.rinfo_cost1);
		earnest=(TextView) findViewById(R.id.rinfo_earnest);
		discount=(TextView) findViewById(R.id.rinfo_discount);
		suggest=(TextView) findViewById(R.id.rinfo_suggest);
		minCost=(TextView) findViewById( R.id.rinfo_mincost );
		summary=(TextView) findViewById(R.id.rinfo_summary);
		summaryFlag=(RadioButton) findViewById(R.id.rinfo_more);
		summaryArrow=(ImageView) findViewById(R.id.rinfo_arrow);
		summaryLayout=(RelativeLayout)findViewById(R.id.rinfo_summary_layout);

		mViewFlow = (ViewFlow)findViewById( R.id.view_flow );
		mFlowIndicator = (CircleFlowIndicator)findViewById( R.id.view_flow_indic );

		backBtn.setOnClickListener(this);
		bookBtn.setOnClickListener( this );
		phone.setOnClickListener( this );
		summaryFlag.setOnClickListener(this);

		
		selectRoom.setFocusable(false);
		adapter=new SelectRoomAdapter(this);
		selectRoom.setAdapter(adapter);
		
		// roomInfo must run before showRoomSku, because it reads the roomInfo extra whose id the
		// slot request uses; if the extra is missing, getId throws and showRoomSku reports the
		// exception instead of sending a request.
		roomApi = new RoomApi();
		roomInfo();
		showRoomSku();
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.rinfo_back:{
				finish();
				break;
			}
			case R.id.rinfo_book:{
				// bookTime is non-empty only after a bookable slot was tapped, so roomInfoSku is
				// that slot here.
				if( bookTime.isEmpty() ){
					MyTost.remind( this,"请选择订房日期");
				}else {
					Intent intent = new Intent( this, SubmitOrdersActivity.class );
					intent.putExtra( "people", roomInfo.getPeoplesInterval() );
					intent.putExtra("roomInfoSku",roomInfoSku);;
					intent.putExtra("ktvMessages",ktvMessage);
					startActivity( intent );
					// This screen is closed, so going back from the order screen does not return
					// here.
					finish();
				}
				break;
			}
			case R.id.rinfo_phone: {
				String mobilephone = phone.getText().toString().trim();
				if(mobilephone != null && mobilephone.length()>0){
					// ACTION_CALL dials at once rather than opening the dialer; the number is
					// whatever the venue request put in the phone view.
					Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ mobilephone));
					startActivity(mIntent);
				}

				break;
			}
			case R.id.rinfo_more:
				// Toggles between two and twenty visible lines, swapping the label and arrow to
				// match.
				if (!summaryCollapsed) {
					summaryCollapsed = true;
					summaryFlag.setText("展开");
					summaryArrow.setImageResource(R.drawable.unfold);
					summary.setMaxLines(2);
				} else {
					summaryCollapsed = false;
					summaryFlag.setText("收起");
					summaryArrow.setImageResource(R.drawable.collapse);
					summary.setMaxLines( 20 );
				}

				break;
			default:
				break;
		}
	}
	
	private void roomInfo()
	{
		Intent intent = getIntent();
		if( intent!=null ){
			roomInfo = (RoomInfo)intent.getSerializableExtra( "roomInfo" );
			// Filling the views sits in its own try, so a bad value, such as a discount that is
			// not a number, is reported while the venue and image requests still go out.
			if( roomInfo !=null && roomInfo.toString().length()>0){
				//包间信息
				try{
					roomName.setText(roomInfo.getNo());
					roomNumber.setText(roomInfo.getNo());
					cost.setText("￥"+roomInfo.getPrice());
					earnest.setText("￥"+roomInfo.getAdvancePayment());

					if( (roomInfo.getPeoplesInterval() != null) && roomInfo.getPeoplesInterval().length() > 0) {
						suggest.setText( roomInfo.getPeoplesInterval() + "人" );
					}

					minCost.setText("￥"+roomInfo.getMinPurchase());
					//折扣，根据折扣进行显示
					discountprice.setText( "￥"+roomInfo.getDiscountPrice() );
					// Discount is a fraction. "1" gives 100.0, which leaves the price unstruck and
					// sets no discount label. "0.75" gives 75.0, so the original price is struck
					// through and the label reads 七五折.
					if( roomInfo.getDiscount() != null && roomInfo.getDiscount().length() > 0 && !"100.0".equals( (Double.parseDouble( roomInfo.getDiscount())*100)+"")) {
							roomCost.setText( "￥" + roomInfo.getPrice() );
							//原价加横线
							roomCost.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG|Paint. ANTI_ALIAS_FLAG  );
							discount.setText( getDiscount(roomInfo.getDiscount())+"折" );
					}

					if (roomInfo.getRemark() != null && roomInfo.getRemark().length()>0) {
						summaryLayout.setVisibility(View.VISIBLE);
						summary.setVisibility(View.VISIBLE);
						summary.setText("　　"+roomInfo.getRemark().trim());
						// Posted so it runs after layout, when getLineCount is known; under three
						// lines the text fits the collapsed two lines, so the toggle and arrow are
						// hidden.
						summary.post(new Runnable() {
							public void run() {
								if(summary.getLineCount()<3) {
									summaryFlag.setVisibility(View.GONE);
									summaryArrow.setVisibility(View.GONE);
								}
							}
						});
					}

				}catch (Exception e){
					MobclickAgent.reportError( this, "Room Info Activity:" + e.getMessage() );
				}
				//KTV信息
				BusinessApi businessApi = new BusinessApi();
				try{
					businessApi.ktvInfo( this, roomInfo.getBusinessId(), new HttpUtil.HttpRequestCallback<String>() {
						@Override
						public void onSuccess(String result){
							FeedBack<KtvMessage> feedBack = JsonAnalysis.fromJson( result , KtvMessage.class);
							// Any success value other than "false" counts as success.
							if( !feedBack.getSuccess().equals( "false" ) ) {
								ktvMessage = feedBack.getResult();
								ktvName.setText( ktvMessage.getName() );
								if(ktvMessage.getAddress()!=null&&ktvMessage.getAddress().length()>0) {
									address.setText( ktvMessage.getAddress() );
								}
								phone.setText( ktvMessage.getServiceTel() );

								// Without a readable stored location only the distance is left out.
								try {
									//根据自身经纬度算出距离
									double mLatitude=Double.parseDouble(LoginSharedPreferences.getPreferences(RoomInfoActivity.this).getLatitude());
									double mLongitude=Double.parseDouble(LoginSharedPreferences.getPreferences(RoomInfoActivity.this).getLongitude());

									// Saber.distance takes longitude before latitude for both
									// points; its result is treated as meters.
									double distances = Saber.distance(mLongitude, mLatitude, Double.valueOf(ktvMessage.getLongitude()), Double.valueOf(ktvMessage.getLatitude()));
									// Floored to whole meters: 1534.7 becomes 1534 and is shown as
									// 约1.5千米, while 820.4 is shown as 约820米.
									int meters= (int) Math.floor( distances);
									if( meters < 1000 ){
										distance.setText( "约" + (int)Math.floor( distances) + "米" );
									}else{
										//保留一位小数
										DecimalFormat dFormat = new DecimalFormat( "0.0" );
										distance.setText( "约" + dFormat.format( meters/1000.0) + "千米");
									}
								} catch (NumberFormatException e) {
									MobclickAgent.reportError(RoomInfoActivity.this, "Room Info Activity:" + e.getMessage());
								}

							}
						}

						// A failed venue request leaves the venue fields as the layout set them.
						@Override
						public void onError(VolleyError error){
						}
					} );
				}
				catch ( Exception e ){
					MobclickAgent.reportError( this, "Room Info Activity:" + e.getMessage() );
				}
				addImages();
			}
		}
	}
	
	private void showRoomSku()
	{
		try{
			roomApi.roomInfo( this, roomInfo.getId(), new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result){
					FeedBack<RoomInfoList> feedBack = JsonAnalysis.fromJson( result, RoomInfoList.class);
					if( !feedBack.getSuccess().equals( "false" ) ) {
						// Each stock becomes one grid cell, in the order the reply lists them.
						for(RoomInfoSku roomInfoSku : feedBack.getResult().getStocks()){
							adapter.addData(roomInfoSku);
						}
						// The item listener is attached only after slots arrive; before that the
						// grid has no items to tap.
						setOnClick();
					}
				}

				@Override
				public void onError(VolleyError error){
				}
			} );
		}
		catch ( Exception e ){
			MobclickAgent.reportError( this, "Room Info Activity:" + e.getMessage() );
		}
	}
	
	private void addImages()
	{
		try{
			roomApi.roomImage( this, roomInfo.getId(), new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result){
					FeedBackList<KtvImage> feedBack = JsonAnalysis.fromJsonList( result , KtvImage.class);
					List<KtvImage> list = feedBack.getResult();
					// With no images the indicator keeps its layout visibility and no banner is
					// set up.
					if(list.size()>0){
						for(int i=0;i<list.size();i++){
							imageUrlList.add( list.get( i ).getStorageId());
						}
						mFlowIndicator.setVisibility( View.VISIBLE );
						initBanner( imageUrlList);
					}

				}

				@Override
				public void onError(VolleyError error){
				}
			} );
		}
		catch ( Exception e ){
			MobclickAgent.reportError( this, "Room Info Activity:" + e.getMessage() );
		}
	}

	private void initBanner(ArrayList<String> imageUrlList) {
		mViewFlow.setAdapter( new RoomImagePagerAdapter( this, imageUrlList ).setInfiniteLoop( true ) );
		// The side buffer is the real image count, and the start position is a large multiple of
		// it: with 3 images the banner starts at 3000, far from position zero.
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan( 4500 );
		mViewFlow.setSelection( imageUrlList.size() * 1000 ); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	private void setOnClick() {
		selectRoom.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Records the selected position in the adapter and redraws the grid so the cells
				// reflect it.
				adapter.index=position;
				adapter.notifyDataSetChanged();
				roomInfoSku=adapter.getItem(position);
				// Only a slot that is neither bespoken nor locked sets bookTime, to the first ten
				// characters of its date-time; tapping any other slot clears it, so booking is
				// refused.
				if( (!roomInfoSku.getIsBespoken().equals("true")) &&!roomInfoSku.getIsLock().equals( "true" ) ) {
					bookTime = roomInfoSku.getAtDatetime().substring( 0, 10 );
				}else{
					bookTime="";
				}
			}
		});
	}
	/**
	 * Converts a fraction to Chinese numerals: ×100, rounded to int, each non-zero digit mapped
	 * and zeros dropped. For example, "0.75" → 75 → "七五", "0.58" → 58 → "五八", and "0.8" → 80 → "八".
	 */
	private String getDiscount(String discount){
		String numerals="";
		String []digitNames={"一","二","三","四","五","六","七","八","九"};
		double percent=Double.parseDouble( discount )*100;
		// Rounding absorbs floating error: "0.57" times 100 is 56.99999999999999, which rounds to
		// 57 and gives 五七.
		String digits= String.valueOf( Math.round(percent));
		for(int k=0;k<digits.length();k++){
			String item= String.valueOf( digits.charAt( k ));
			int digit=Integer.parseInt( item );
			if((digit !=0)){
				// digitNames starts at one, hence digit-1.
				numerals=numerals+digitNames[digit-1];
			}
		}
		return numerals;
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
