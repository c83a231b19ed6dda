/*
 * Opens PictureSelector screens so the user can pick an image from the gallery or take one with
 * the camera, then optionally crop and compress it. Each method builds one picker configuration
 * and starts it with a request code. The chosen image comes back to the caller's onActivityResult
 * with that code: 188 for most calls, 909 for takeCircleImage2. Instance methods are reached
 * through one lazily created shared instance, while selectIdImage is static. The class also acts
 * as an EasyPermissions callback, showing a toast that asks for camera permission when permission
 * is denied.
 */
package foundation.helper;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import foundation.ToastManager;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImagePickerHelper implements EasyPermissions.PermissionCallbacks {
    private static ImagePickerHelper instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the instance is
     * built on first use and reused afterwards.
     */
    public static synchronized ImagePickerHelper getInstance() {
        if (instance == null) {
            instance = new ImagePickerHelper();
        }
        return instance;
    }

    /**
     * Gallery-only single pick with no camera tile and a crop step starting at a 1:1 ratio. Grid
     * thumbnails load at 160x160, and the result arrives under code 188.
     */
    public static void selectIdImage(Activity activity){
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(false)
                .forResult(188);
    }

    private static final int REQUEST_CAMERA_PERMISSIONS = 1;
    protected String[] needPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * Nothing happens on grant, so the caller must start the picker again itself.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastManager.manager.show("请开相机权限");
    }

    /**
     * The host must forward the system permission result here; EasyPermissions then calls
     * onPermissionsGranted or onPermissionsDenied on this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Camera capture followed by cropping; isCircle only changes the crop overlay to a circular
     * dimmed mask.
     */
    public void takeImage(Activity activity, boolean isCircle) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .compress(true)
                .circleDimmedLayer(isCircle)
                .forResult(188);
    }

    /**
     * Camera capture returned compressed with no crop step, under code 188.
     */
    public void takeImage(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .circleDimmedLayer(false)
                .forResult(188);
    }

    /**
     * Has the same capture settings as takeImage(Activity): camera, no crop, compressed, code 188.
     */
    public void takeCircleImage(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .forResult(188);
    }


    /**
     * Same capture as the method above but returns under 909, so the caller's onActivityResult can
     * tell this request apart from the 188 flows.
     */
    public void takeCircleImage2(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .forResult(909);
    }

    /**
     * Fragment variant, so the result is delivered to that fragment's onActivityResult; cropping
     * is enabled here, unlike the Activity overload.
     */
    public void takeCircleImage(Fragment activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .compress(true)
                .forResult(188);
    }

    /**
     * Gallery pick with a circular crop mask and the rectangular frame hidden. No aspect ratio is
     * fixed, so the crop box can be dragged freely.
     */
    public void takeCirclePicture(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)
                .hideBottomControls(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(false)
                .forResult(188);
    }

    /**
     * isCircle chooses the crop look: true gives a circle mask with no frame or grid, false gives
     * a square frame with a grid. The ratio is 1:1 and scaling in the crop view is off.
     */
    public void takeCirclePicture(Fragment activity, boolean isCircle) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .scaleEnabled(false)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(isCircle)
                .showCropFrame(!isCircle)
                .showCropGrid(!isCircle)
                .openClickSound(false)
                .previewEggs(false)
                .forResult(188);
    }

    /**
     * Uses the same configuration as takeCirclePicture(Fragment, boolean), launched from an
     * Activity so the result returns there.
     */
    public void takePicture(Activity activity, boolean isCircle) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .scaleEnabled(false)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(isCircle)
                .showCropFrame(!isCircle)
                .showCropGrid(!isCircle)
                .openClickSound(false)
                .previewEggs(false)
                .forResult(188);
    }

    /**
     * Fragment gallery pick with a free crop box and a visible grid; no aspect ratio is set.
     */
    public void takePicture(Fragment activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)
                .hideBottomControls(false)
                .freeStyleCropEnabled(true)
                .showCropGrid(true)
                .openClickSound(false)
                .previewEggs(false)
                .forResult(188);
    }
}
