/*
 * Runs the return-car checklist for one order, which is started with an OrderCarBean extra. On
 * start it fetches the order's return address in the background and shows it. The user then ticks
 * four checklist rows, and OK checks them in order before handing the same bean to
 * ReturnCarActivity. Photo capture, upload, full-size viewing and preview display share the int
 * phoneType, whose values 5 to 8 each pick one slot. Each slot ties a preview ImageView to a
 * fileurl field.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseNavigationFragmentActivity;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Backcars;
import com.zalrenor.model.ImageFile;
import com.zalrenor.model.Navigation;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.User;
import com.zalrenor.protocol.GetNavigationTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.zalrenor.view.DragImageView;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.ToastUtil;

import java.io.File;
import java.util.Hashtable;

/**
 * 拍照验证
 */
public class PhotographVerificationActivity extends BaseTitleActivity
		implements View.OnClickListener {
	/**
	 * Tappable rows. Each click toggles the matching CheckBox rather than the box receiving the
	 * click itself.
	 */
	private LinearLayout ll_left_front, ll_left_later, ll_right_front,
			ll_right_later;
	private TextView ok;
	private TextView tv_address;
	private CheckBox ck_left_front, ck_left_later, ck_right_front,
			ck_right_later;
	private ImageView photo1, photo2, photo3, photo4;
	/**
	 * Server URLs of the four photos, filled from the user-info reply or from upload replies and
	 * read by the full-size viewer. Slot 5 uses fileurl1, and so on up to slot 8 using fileurl4.
	 */
	private String fileurl1, fileurl2, fileurl3, fileurl4;// 照片路径
	/**
	 * Set by setPhoto1 to setPhoto4: true while a photo is in review or accepted, false when it
	 * must be retaken.
	 */
	private boolean photo1_status = false;
	private boolean photo2_status = false;
	private boolean photo3_status = false;
	private boolean photo4_status = false;
	/* 拍照 公共代码 start */
	private File file;
	/**
	 * The current slot, 5 to 8. setImageView and the upload listener read it when they run, not
	 * when the photo was taken.
	 */
	private int phoneType; // 拍照位置

	private OrderCarBean orderCarBean;
	private ImageView left_front, left_later, right_front, right_later; // 展示图片
	private boolean isShow; // 是否可以查看大图
	/**
	 * Shared dialog for the full-size viewer. The viewer's close icon dismisses this same
	 * instance.
	 */
	private ShowDialog dialog;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photograph_verification);
		Intent intent=getIntent();
		// The extra must be present, because its order id is read on the next line.
		orderCarBean=(OrderCarBean)intent.getSerializableExtra("orderCarBean");
		orderid=orderCarBean.getOrderinfo().getOrderid();
		// Queues the return-address lookup for this order; the reply reaches tv_address through
		// handleUiMessage.
		sendEmptyBackgroundMessage(1048833);
		dialog = new ShowDialog(this);
		find();
		setTitleBar();

	}

	/**
	 * 设置头部名称和返回按钮
	 */

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("还车提示");
	}

	private void find() {
		left_front = (ImageView) findViewById(R.id.iv_left_front);
		left_later = (ImageView) findViewById(R.id.iv_left_later);
		right_front = (ImageView) findViewById(R.id.iv_right_front);
		right_later = (ImageView) findViewById(R.id.iv_right_later);
		ll_left_front = (LinearLayout) findViewById(R.id.ll_left_front);
		ll_left_later = (LinearLayout) findViewById(R.id.ll_left_later);
		ll_right_front = (LinearLayout) findViewById(R.id.ll_right_front);
		ll_right_later = (LinearLayout) findViewById(R.id.ll_right_later);
		photo1 = (ImageView) findViewById(R.id.iv_photo1);
		photo2 = (ImageView) findViewById(R.id.iv_photo2);
		photo3 = (ImageView) findViewById(R.id.iv_photo3);
		photo4 = (ImageView) findViewById(R.id.iv_photo4);
		ok = (TextView) findViewById(R.id.tv_ok);

		ll_left_front.setOnClickListener(this);
		ll_left_later.setOnClickListener(this);
		ll_right_front.setOnClickListener(this);
		ll_right_later.setOnClickListener(this);
		ok.setOnClickListener(this);

		ck_left_front = (CheckBox) findViewById(R.id.ck_left_front);
		ck_left_later = (CheckBox) findViewById(R.id.ck_left_later);
		ck_right_front = (CheckBox) findViewById(R.id.ck_right_front);
		ck_right_later = (CheckBox) findViewById(R.id.ck_right_later);
		tv_address = (TextView) findViewById(R.id.tv_address);
	}

	/**
	 * 监听事件
	 */

	@Override
	public void onClick(View v) {
		// A click that follows the previous one too quickly is dropped before any toggle or check
		// runs.
		if (ContinuousClickLock.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_left_front:

			if (ck_left_front.isChecked()) {
				ck_left_front.setChecked(false);
			} else {
				ck_left_front.setChecked(true);
			}
			break;
		case R.id.ll_left_later:

			if (ck_left_later.isChecked()) {
				ck_left_later.setChecked(false);
			} else {
				ck_left_later.setChecked(true);
			}
			break;
		case R.id.ll_right_front:

			if (ck_right_front.isChecked()) {
				ck_right_front.setChecked(false);
			} else {
				ck_right_front.setChecked(true);
			}
			break;

		case R.id.ll_right_later:

			if (ck_right_later.isChecked()) {
				ck_right_later.setChecked(false);
			} else {
				ck_right_later.setChecked(true);
			}
			break;
		case R.id.tv_ok:
			// The four boxes are checked in a fixed order, and only the first unchecked one
			// produces a toast. For example, with only the third box unchecked, the
			// doors-and-windows prompt appears.
			if (!ck_left_front.isChecked()) {
				ToastUtil.showToast(getActivity(), "请确认是否带好物品!");
				return;
			}
			if (!ck_left_later.isChecked()) {
				ToastUtil.showToast(getActivity(), "请确认是否关闭车灯!");
				return;
			}
			if (!ck_right_front.isChecked()) {
				ToastUtil.showToast(getActivity(), "请确认是否关好门窗!");
				return;
			}
			if (!ck_right_later.isChecked()) {
				ToastUtil.showToast(getActivity(), "请确认是否熄火锁车!");
				return;
			}
			Intent intent = new Intent(getActivity(),
					ReturnCarActivity.class);

			intent.putExtra("orderCarBean", orderCarBean);

			// Passes the same order bean on, then closes this screen.
			startActivityForResult(intent, 100);
			finish();

			break;

		}
	}

	/**
	 * 审核中提交给用户提示
	 */
	public void errorDialog() {
		// Reuses the common dialog layout with a success title and a message saying the submission
		// awaits review.
		View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_title.setText("提交成功");
		tv_msg.setText("提交成功，请耐心等待后台人员审核");
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		ShowDialog dailog = new ShowDialog(this);
		// A separate ShowDialog instance is used here, so the shared viewer dialog is not
		// affected.
		final Dialog dialog = dailog.showCenterDialog(view, 0.0, 0.7);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Returns RESULT_OK with the intent that started this screen, then closes it.
				Intent intent = getIntent();
				PhotographVerificationActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		dailog.setDialogDisappear();

	}

	/**
	 * 拍照
	 */
	private void tackPhone() {
		// Uses a fixed file name on external storage, so each capture overwrites the previous
		// temporary image.
		String imagepath = Environment.getExternalStorageDirectory() + "/"
				+ "tmp.jpg";
		this.file = AppUtils.getFile(imagepath);
		// Request code 1 routes the result to the capture branch of onActivityResult.
		AppUtils.takePhoto(getActivity(), 1, imagepath);

	}

	/**
	 * 拍照回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Capture result: the photo is resized, shown in the current slot, written back over the
		// same file, and then uploaded. The save comes before the upload, which reads the image by
		// path.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String imagePath = this.file.getPath();
			Log.i("TAG", "保存图片的路径是：" + imagePath);
			Bitmap imageBitmap = AppUtils.resizePhoto(imagePath);
			setImageView(imageBitmap);
			AppUtils.saveBitmap(imageBitmap, this.file);
			uploadPhone(imagePath);
		}
		// Result from ReturnCarActivity: passes RESULT_OK on to this screen's caller and closes.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Intent intent = getIntent();
			PhotographVerificationActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 查看大图功能
	 */

	private void showidr(int type) {
		View show = getLayoutInflater().inflate(R.layout.dialog_show_idr, null);
		ImageView iv_off = (ImageView) show.findViewById(R.id.iv_off);
		DragImageView iv_show_idr = (DragImageView) show
				.findViewById(R.id.iv_show_idr);
		iv_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();

			}
		});
		// Types 5 to 8 select fileurl1 to fileurl4. Any other value opens the viewer with no image
		// requested.
		switch (type) {
		case 5:
			ImageDownLoaderUtil.displayBitmap(fileurl1, iv_show_idr);

			break;
		case 6:
			ImageDownLoaderUtil.displayBitmap(fileurl2, iv_show_idr);

			break;
		case 7:
			ImageDownLoaderUtil.displayBitmap(fileurl3, iv_show_idr);

			break;
		case 8:
			ImageDownLoaderUtil.displayBitmap(fileurl4, iv_show_idr);

			break;
		}
		// Shown through the shared dialog field so the close icon above can dismiss it.
		dialog.showCenterDialog(show, 0.6, 1);
	}

	/**
	 * 文件上传
	 * 
	 * @param imagePath
	 */
	private void uploadPhone(String imagePath) {
		// The upload is tagged with the current phoneType and this order's id.
		this.uploadPhoto(imagePath,
				new BaseNavigationFragmentActivity.UploadFileLinstinner() {

					@Override
					public void onSuccess(ImageFile file, String path) {

						// phoneType is read when the reply arrives, so the URL is stored in
						// whichever slot is current at that moment.
						switch (phoneType) {
						case 5:
							fileurl1 = file.getFileurl();
							break;
						case 6:
							fileurl2 = file.getFileurl();
							break;
						case 7:
							fileurl3 = file.getFileurl();
							break;
						case 8:
							fileurl4 = file.getFileurl();
							break;
						}
						// Shows the path passed back by the upload helper.
						ToastUtil.showToast(getActivity(), "" + path);
					}

					@Override
					public void onFailure(String msg) {
						ToastUtil.showToast(getActivity(), "" + msg);
					}
				}, phoneType, this.orderid, this);
	}

	/* 拍照 公共代码 end */

	public void setImageView(Bitmap imageBitmap) {
		// 5 fills left_front, 6 left_later, 7 right_front and 8 right_later. Any other value
		// leaves every preview unchanged.
		switch (phoneType) {
		case 5:
			left_front.setImageBitmap(imageBitmap);
			break;
		case 6:
			left_later.setImageBitmap(imageBitmap);
			break;
		case 7:
			right_front.setImageBitmap(imageBitmap);
			break;
		case 8:
			right_later.setImageBitmap(imageBitmap);
			break;

		}
	}

	/********************************************************** 图片获取 判断 start *****************************************************************/

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 1048832:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				// The user-info request is sent only when isLogin is true; otherwise nothing is
				// fetched or shown.
				if (isLogin()) {
					GetUserInfoTask task = new GetUserInfoTask();
					GetUserInfoTask.CommonResponse response = task.request(params,
							PhotographVerificationActivity.this);
					if (response != null && response.isOk()) {
						if (response.user != null) {
							Message message = new Message();
							message.what = 1048832;
							message.obj = response.user;
							sendUiMessage(message);
						}
					} else {
						// This toast covers both a null response and one that is not ok.
						showToast("获取信息错误，请重新获取");
					}

				}

			} catch (RxAppException e) {
				// Errors are only logged, and no toast is shown.
				e.printStackTrace();
			}
			break;

		case 1048833:
            try {
                Hashtable<String, Object> params = new Hashtable<String, Object>();
                params.put("orderid", orderid);
                GetNavigationTask task = new GetNavigationTask();
                GetNavigationTask.CommonResponse response = task.request(params, PhotographVerificationActivity.this);
                if (response != null && response.isOk()) {
                    if (response.navigation != null) {
                        Message message = new Message();
                        message.what = 1048833;
                        message.obj = response.navigation;
                        sendUiMessage(message);
                    }
                } else if (response != null) {
                    showToast(response.getMsg());
                }
            } catch (RxAppException e) {
                e.printStackTrace();
            }
            break;
		}

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			User dataBean = (User) msg.obj;
			// The global user info is replaced even when the reply carries null.
			CommonConstants.userInfo =dataBean;
			if (dataBean != null) {
				Backcars backcars = dataBean.getBackcars();
				if (backcars!=null) {
					fileurl1 =backcars.getPhoto1();
					fileurl2 =backcars. getPhoto2();
					fileurl3 =backcars. getPhoto3();
					fileurl4 =backcars. getPhoto4();
					// Loads the previews from the stored URLs, so the full-size viewer later shows
					// the same pictures.
					ImageDownLoaderUtil.displayBitmap(fileurl1, left_front);
					ImageDownLoaderUtil.displayBitmap(fileurl2, left_later);
					ImageDownLoaderUtil.displayBitmap(fileurl3, right_front);
					ImageDownLoaderUtil.displayBitmap(fileurl4, right_later);				 
					// Each status setter also makes its icon visible.
					setPhoto1(backcars.getPhoto1_status());
					setPhoto2(backcars.getPhoto2_status());
					setPhoto3(backcars.getPhoto3_status());
					setPhoto4(backcars.getPhoto4_status());
				}
			}
			break;
		case 1048833:
			Navigation navigation = (Navigation) msg.obj;
            if (navigation != null) {
                tv_address.setText("还车地址:"+navigation.getCaraddress());
            }
            break;
		}
	}

	/********************************************************** 图片获取 判断 end *****************************************************************/

	/********************************************************** 显示图片审核状态start *****************************************************************/

	/**
	 * 左侧车身正面状态
	 * 
	 * @param status
	 */
	public void setPhoto1(int status) {
		photo1.setVisibility(View.VISIBLE);
		// Status 0 shows the in-review icon and 1 the accepted icon, and both set the flag true.
		// Status 2 shows the retake icon and sets the flag false. Any other value only makes the
		// icon visible.
		switch (status) {
		case 0:
			photo1_status = true;
			photo1.setImageResource(R.drawable.up_ing2);
			break;
		case 1:
			photo1_status = true;
			photo1.setImageResource(R.drawable.up_ok2);
			break;
		case 2:
			photo1_status = false;
			photo1.setImageResource(R.drawable.up_again2);
			break;
		}
	}

	/**
	 * 左侧车身后部状态
	 * 
	 * @param status
	 */
	public void setPhoto2(int status) {
		photo2.setVisibility(View.VISIBLE);
		// Same mapping as setPhoto1, applied to photo2 and photo2_status.
		switch (status) {
		case 0:
			photo2_status = true;
			photo2.setImageResource(R.drawable.up_ing2);
			break;
		case 1:
			photo2_status = true;
			photo2.setImageResource(R.drawable.up_ok2);
			break;
		case 2:
			photo2_status = false;
			photo2.setImageResource(R.drawable.up_again2);
			break;
		}
	}

	/**
	 * 右侧车身前面状态
	 * 
	 * @param status
	 */
	public void setPhoto3(int status) {
		photo3.setVisibility(View.VISIBLE);
		// Same mapping as setPhoto1, applied to photo3 and photo3_status.
		switch (status) {
		case 0:
			photo3_status = true;
			photo3.setImageResource(R.drawable.up_ing2);
			break;
		case 1:
			photo3_status = true;
			photo3.setImageResource(R.drawable.up_ok2);
			break;
		case 2:
			photo3_status = false;
			photo3.setImageResource(R.drawable.up_again2);
			break;
		}
	}

	/**
	 * 右侧车身后面状态
	 * 
	 * @param status
	 */
	public void setPhoto4(int status) {
		photo4.setVisibility(View.VISIBLE);
		// Same mapping as setPhoto1, applied to photo4 and photo4_status.
		switch (status) {
		case 0:
			photo4_status = true;
			photo4.setImageResource(R.drawable.up_ing2);
			break;
		case 1:
			photo4_status = true;
			photo4.setImageResource(R.drawable.up_ok2);
			break;
		case 2:
			photo4_status = false;
			photo4.setImageResource(R.drawable.up_again2);
			break;

		}
	}

	/********************************************************** 显示图片审核状态end *****************************************************************/

}
