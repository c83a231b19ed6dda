/*
 * Runs a camera QR scanner, parses each decoded text as JSON into a code type and id, and then
 * either opens a car through the server or returns the scanned id to the caller. Camera setup
 * follows the surface lifecycle. onResume opens the camera at once if a surface already exists;
 * otherwise surfaceCreated does it. initCamera then creates the decode handler that later calls
 * handleDecode. Network requests run in handleBackgroundMessage and post their results to
 * handleUiMessage, which starts the next screen. The doorStatus field is filled by the status
 * request started in onCreate and read later when an OPEN_CAR request is built.
 */
package com.zalrenor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarDoorStatus;
import com.zalrenor.model.CodeType;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.protocol.GetCarStatusTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.ui.dialog.ShowDialog;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scans a QR code with the camera and opens the car or returns the scanned id.
 */
public class MipcaActivityCapture extends BaseTitleActivity implements SurfaceHolder.Callback 
{

	/**
	 * Message codes shared by the background and UI handlers, so a request and its result are
	 * matched by the same value.
	 */
	private static final int INIT_STATUS = 1048832;
	private static final int OPEN_CAR = 1048833;
	private static final int UPDATE_LOCATION = 1048834;

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * orderid and carid come from the launching intent and may be null.
	 */
	private String orderid;
	private String carid;
	/**
	 * Set from the "type" extra. A value of 1 makes handleDecode ignore the code's content and
	 * open the car given by carid.
	 */
	private int isopen = 0;
	/**
	 * Defaults to "2" and is overwritten only when the INIT_STATUS result arrives. It selects the
	 * type sent by OPEN_CAR.
	 */
	private String doorStatus = "2";
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_w);
		setSwipeBackEnable(false);
		
		// Must run before CameraManager.get() is used in initCamera and onPause.
		CameraManager.init(getApplication());
		
		isopen = getIntent().getIntExtra("type", 0);

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		
		ImageButton button = (ImageButton)findViewById(R.id.btn_left);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);
		
		orderid = getIntent().getStringExtra("orderid");
		carid = getIntent().getStringExtra("carid");
		// The door status query runs only when an order id was passed; otherwise doorStatus keeps
		// "2".
		if(orderid != null){
			sendEmptyBackgroundMessage(INIT_STATUS);
		}

	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case INIT_STATUS:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", orderid);
				GetCarStatusTask.CommonResponse response = new GetCarStatusTask().request(params,
						this);
				// A null response ends silently, and a failed one shows the server message. In
				// both cases doorStatus keeps its current value.
				if (response == null || !response.isOk()) {
					if (response != null) {
						showToast(response.getMsg());
					}
					return;
				}
				// The status object is handed to the UI thread, where handleUiMessage copies its
				// door status into doorStatus.
				if(response.carStatus != null)
				{
					Message message = new Message();
					message.what = INIT_STATUS;
					message.obj = response.carStatus;
					sendUiMessage(message);
				}
				
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
			case OPEN_CAR:
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("car_id", carid);
					params.put("userid", AppContext.getInstance().getUserId_2());
					params.put("longitude",AppContext.bdLocation.getLongitude());
					params.put("latitude", AppContext.bdLocation.getLatitude());
					// Door status "1" sends type 3 and "2" sends type 2; any other value sends no
					// type at all. Example: with no order id, doorStatus stays "2", so type 2 is
					// sent.
					if(doorStatus.equals("1")){
						params.put("type", 3);
					}else if(doorStatus.equals("2")){
						params.put("type", 2);
					}
					GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(params,
							this);
					if (response == null || !response.isOk()) {
						if (response != null) {
							showToast(response.getMsg());
						}
					}else{
						showToast(response.getMsg());
						Intent intent = getIntent();
						setResult(RESULT_OK,intent);
					}
					// Finishes after any response, including a failure, but RESULT_OK is set only
					// on success. An RxAppException skips this finish and leaves the scanner open.
					finish();
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
				
				case UPDATE_LOCATION:
					try {
						String id = (String)msg.obj;
						// An empty scanned id shows the unrecognized-code toast and keeps the
						// scanner open.
						if(TextUtils.isEmpty(id)){
							Toast.makeText(this, "无法识别，请将二维码全部包含在扫描框内。", Toast.LENGTH_SHORT).show();
						}else{
							//type=1  网点直接开车
							Hashtable<String, Object> params = new Hashtable<String, Object>();
							params.put("car_id", id);
							params.put("userid",AppContext.getInstance().getUserId_2());
							params.put("longitude",AppContext.bdLocation.getLongitude());
							params.put("latitude",AppContext.bdLocation.getLatitude());
							params.put("type", 1);
							GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(params,
									this);
							// On failure errorDialog is shown, and its OK button finishes the
							// activity. A null response gives the dialog a null message.
							if (response == null || !response.isOk()) {
								errorDialog(response != null ? response.getMsg() : null);
								return;

							}else{
								// A result carrying car data goes to handleUiMessage for
								// navigation. Without it, the server message is shown and the
								// activity closes.
								if(response.openCar != null)
								{
									Message message = new Message();
									message.what = UPDATE_LOCATION;
									message.obj = response.openCar;
									sendUiMessage(message);
								}else{
									showToast(response.getMsg());
									finish();
								}
								
							}
						}
					} catch (RxAppException e) {
						e.printStackTrace();
					}
				break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case INIT_STATUS:
			CarDoorStatus carDoorStatus = (CarDoorStatus)msg.obj;
			// Runs on the UI thread; any OPEN_CAR request sent afterwards reads this value.
			this.doorStatus = carDoorStatus.getDoorstatus();
			break;
			case UPDATE_LOCATION:
				OpenCar openCar = (OpenCar)msg.obj;
				// The type string must parse as an integer, or parseInt throws. Types 0, 1 and 3
				// open the success screen, types 2 opens the order details, and other values do
				// nothing.
				int type = Integer.parseInt(openCar.getType());
				switch (type) {
				case 0:
				case 1:
				case 3:
					//  跳转到提示用户可以开车的页面
					Intent intent = new Intent(MipcaActivityCapture.this,TackCarSuccessActivity.class);
					intent.putExtra("openCar", openCar);
					// Request code 100 is matched in onActivityResult, so the scanner closes only
					// after that screen reports success.
					startActivityForResult(intent, 100);
					
					break;
				case 2:
					Intent intent1 = new Intent(getActivity(), OrderDetailsActivity.class);
					intent1.putExtra("type", 3);
					OrderCarBean orderCarBean = new OrderCarBean();
					orderCarBean.setCarDoorStatus("0");
					// Only the first car and the first order are used, so both lists must be
					// non-empty.
					orderCarBean.setCarinfo((Car) openCar.getCarinfo().get(0));
					orderCarBean.setOrderinfo((OrderInfo) openCar.getOrderinfo().get(0));
					intent1.putExtra("orderCarBean", orderCarBean);
					intent1.putExtra("carid", ((Car) openCar.getCarinfo().get(0)).getCar_id());
					intent1.putExtra("time",openCar.getTime());
					startActivity(intent1);
					finish();
					break;
				default:
					break;
				}
					
				break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// hasSurface is set in surfaceCreated and cleared in surfaceDestroyed, so the callback is
		// registered only while no surface exists.
		if (hasSurface) 
		{
			// The surface already exists, so the camera can be opened directly.
			initCamera(surfaceHolder);
		} else {
			// Wait for surfaceCreated() before opening the camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// These nulls are passed to CaptureActivityHandler when initCamera builds it.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(MipcaActivityCapture.this.AUDIO_SERVICE);
		// The beep plays only in normal ringer mode. Vibration is still enabled in every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the decode handler and drops it so the next initCamera builds a fresh one, then
		// releases the camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the success screen's OK back to this activity's caller through the original
		// intent.
		if(resultCode == RESULT_OK && requestCode == 100 ){
			Intent intent = getIntent();
			setResult(RESULT_OK,intent);  
			finish();
		}
	}
	/**
	 * Handles a decoded QR code.
	 */
	public void handleDecode(Result result, Bitmap barcode) 
	{
		// With isopen 1, an OPEN_CAR request is queued only if carid is set. Otherwise type "1"
		// queues an open of the scanned id, type "2" returns the id as the "result" extra, and any
		// other type shows a toast and closes.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		if (resultString.equals(""))
		{
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			try {
				CodeType codeType = JsonUtil.getInstance().fromJSON(CodeType.class, resultString);
				// A code without a type makes the type.equals calls throw, so the catch block
				// shows a toast and closes. This holds unless isopen is 1, in which case type is
				// never read.
				String type = codeType.getType();
				
				if(isopen == 1){
					if(carid != null){
						sendEmptyBackgroundMessage(OPEN_CAR);
					}
				}else{
					if(type.equals("1")){
						Message message = new Message();
						message.what = UPDATE_LOCATION;
						message.obj = codeType.getId();
						sendBackgroundMessage(message);
					}else if(type.equals("2")){
					
						Intent intent = getIntent();
						intent.putExtra("result", codeType.getId());
						setResult(RESULT_OK,intent);
						finish();
					}else{
						Toast.makeText(this, "无法识别，请将二维码全部包含在扫描框内。", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			} catch (Exception e) {
				
				Toast.makeText(this, "无法识别，请将二维码全部包含在扫描框内。", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	/**
	 * If opening the camera fails, the method returns without creating a handler, so no decoding
	 * starts. A handler is created only while none exists, and onPause clears it.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) 
	{
		try 
		{
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) 
		{
			return;
		} catch (RuntimeException e) 
		{
			return;
		}
		if (handler == null) 
		{
			handler = new CaptureActivityHandler(MipcaActivityCapture.this, decodeFormats,characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) 
		{
			hasSurface = true;
			initCamera(holder);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// The next onResume will then register the callback and wait for a new surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() 
	{
		return viewfinderView;
	}

	/**
	 * Returns null before the camera has opened and after onPause.
	 */
	public Handler getHandler() 
	{
		return handler;
	}

	public void drawViewfinder() 
	{
		viewfinderView.drawViewfinder();
	}
	
	private void initBeepSound() 
	{
		// The player is built once and only while the beep is enabled. If the first onResume
		// disables the beep, a later onResume in normal mode builds the player then.
		if (playBeep && mediaPlayer == null)
		{
			// The volume on STREAM_SYSTEM is not adjustable, and users found it
			// too loud. Therefore we use the STREAM_MUSIC stream.
			MipcaActivityCapture.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try 
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) 
			{
				// Dropping the player makes playBeepSoundAndVibrate skip the beep but still
				// vibrate.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() 
	{
		if (playBeep && mediaPlayer != null) 
		{
			mediaPlayer.start();
		}
		if (vibrate) 
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for VIBRATE_DURATION, which is 200 ms.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds the beep when playback completes so it can be played again.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() 
	{
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	
	/**
	 * Shows the message in a centred dialog. Tapping OK both dismisses the dialog and closes the
	 * scanner.
	 */
	public  void errorDialog(String msg) {
		
		View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_title.setText("温馨提示");
		tv_msg.setText(msg);
		final TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		ShowDialog showDialog = new ShowDialog(this);
		final Dialog dialog = showDialog.showCenterDialog(view, 0, 0.7);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				finish();
			}
		});
		showDialog.setDialogDisappear();
	}

}
