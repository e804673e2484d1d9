/*
 * Runs a portrait camera scan for QR and barcodes and returns the decoded text to the caller as
 * the "RESULT_SCAN" extra with RESULT_OK. The camera opens once the preview surface exists, either
 * at once in onResume or later in surfaceCreated, and a CaptureHandler is then created to do the
 * decoding. A decode from the camera or from a picked gallery image goes through
 * handleDecodeResult, which beeps, vibrates and finishes. The "scan_type" extra picks which texts
 * and layouts are shown, and onPause tears down the handler and camera so onResume can rebuild
 * them.
 */
package com.meltera.fnk.activity.scan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bags.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.otp.ManualInputNetAppActivity;
import com.meltera.fnk.view.MyNormalActionBar;

import java.io.IOException;
import java.util.Vector;

import unnamed.CameraController;
import unnamed.CaptureHandler;
import unnamed.IdleTimer;
import unnamed.PhotoPicker;
import unnamed.QrImageDecoder;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final String TAG = "CaptureActivity";
	private static final int REQUEST_CAMERA_PERM = 1000;
	private static final int REQUEST_STORAGE_PERM = 1001;
	/**
	 * An activity request code, which lives apart from the permission request codes. Sharing the
	 * value 1000 with REQUEST_CAMERA_PERM therefore does not mix up the two callbacks.
	 */
	private static final int REQUEST_PICK_IMAGE = 1000;
	CaptureActivity instance;
	private CaptureHandler decodeHandler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private IdleTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private boolean torchOn = false;
	private ImageButton torchButton;
	private MyNormalActionBar actionBar;

	public TextView titleText;

	public TextView subtitleText;

	public TextView hintText;

	public TextView manualInputButton;

	private LinearLayout scanModeLayout;

	private LinearLayout inputModeLayout;

	private LinearLayout hintLayout;


	private  String title;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The orientation is locked to portrait, and CameraController is set up before any view or
		// surface callback can ask it for the camera.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		instance = this;
		hasSurface = false;
		inactivityTimer = new IdleTimer(this);
		CameraController.init(getApplication());

		// Runtime permissions only exist from API 23. The camera permission is requested here, and
		// a denial is handled in onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT >= 23) {
			int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);

			if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERM);
			}
		}

		setContentView(R.layout.activity_capture_new);
		initViews();
	}

	protected void initViews() {
		scanModeLayout = (LinearLayout) findViewById(R.id.scan_mode);
		inputModeLayout = (LinearLayout) findViewById(R.id.input_mode);
		hintLayout =  (LinearLayout) findViewById(R.id.hint_layout);

		titleText = (TextView) findViewById(R.id.scan_title);
		subtitleText = (TextView) findViewById(R.id.scan_subtitle);
		hintText = (TextView) findViewById(R.id.hint_content);
		manualInputButton = (TextView) findViewById(R.id.toggle_input);

		Intent intent = getIntent();
		// The title is kept only when non-empty and otherwise stays null. It must be read before
		// initActionBar, which puts it on the action bar.
		if(!TextUtils.isEmpty(intent.getStringExtra("title")))
		title = intent.getStringExtra("title");

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		actionBar = (MyNormalActionBar) findViewById(R.id.actionbar);
		torchButton = (ImageButton) findViewById(R.id.torch);

		intent.getStringExtra("title");
		// When there is no "scan_type" extra the value is 1, which gives the default scan texts.
		int scanType = intent.getIntExtra("scan_type",1);
		initActionBar();
		applyScanType(scanType);
		manualInputButton.setOnClickListener(this);
		torchButton.setOnClickListener(this);
	}

    private void applyScanType(int scanType){
        // Types 1, 2 and 5 show the scan layout, each with its own title and subtitle. Types 3 and
        // 4 show the input layout, with the hint row hidden for 3 and shown for 4. Any other value
        // shows the scan layout and leaves the texts as they are.
        switch (scanType) {
            case 1:
                scanModeLayout.setVisibility(View.VISIBLE);
                inputModeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.scan_title));
                subtitleText.setText(getResources().getString(R.string.manual_input));
                break;
            case 2:
                scanModeLayout.setVisibility(View.VISIBLE);
                inputModeLayout.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.manual_scan_activation_info));
				subtitleText.setText(getResources().getString(R.string.manual_scan_activation_input));
                break;
            case 3: {
                inputModeLayout.setVisibility(View.VISIBLE);
                scanModeLayout.setVisibility(View.GONE);
				hintLayout.setVisibility(View.GONE);
				hintText.setText(getResources().getString(R.string.manual_input_hint_hotp_key));
                break;
            }
			case 4: {
				inputModeLayout.setVisibility(View.VISIBLE);
				scanModeLayout.setVisibility(View.GONE);
				hintLayout.setVisibility(View.VISIBLE);
				hintText.setText(getResources().getString(R.string.manual_input_hint));
				break;
			}
            case 5:
	            scanModeLayout.setVisibility(View.VISIBLE);
	            inputModeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_qrcode_login));
                subtitleText.setText(getResources().getString(R.string.qrcode_login_hint_content));
                break;
            default:
                scanModeLayout.setVisibility(View.VISIBLE);
                inputModeLayout.setVisibility(View.GONE);
                break;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now. Otherwise this activity
		// registers for the surface callback, and surfaceCreated opens the camera later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Null formats and character set are handed to the CaptureHandler when it is created.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is played only when the ringer is in normal mode, so silent and vibrate modes
		// get no sound. Vibration stays on regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is quit and set to null so that initCamera builds a new one on the next
		// resume.
		if (decodeHandler != null) {
			decodeHandler.quit();
			decodeHandler = null;
		}
		if (torchButton != null) {
			// The button goes back to the turn-on icon, since stopping the camera drops the torch.
			torchButton.setImageResource(R.drawable.ic_torch_on);
		}
		CameraController.get().stopCamera();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_PICK_IMAGE) {
				Uri uri = data.getData();
				String imagePath = null;
				if (URLUtil.isFileUrl(uri.toString())) {
					imagePath = uri.getPath();
				} else {
					String[] filePathColumn = {
							MediaStore.Images.Media.DATA
					};
					Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						imagePath = cursor.getString(columnIndex);
					}
				}
				if (!TextUtils.isEmpty(imagePath)) {
					Result result = QrImageDecoder.decode(imagePath);
					if (result != null) {
						// No preview bitmap exists for a gallery image, so null is passed. A
						// result that fails to decode shows an alert dialog instead.
						handleDecodeResult(result, null);
					} else {
						new AlertDialog.Builder(this)
								.setTitle("提示")
								.setMessage("此图片无法识别")
								.setPositiveButton("确定", null)
								.show();
					}
				} else {
                    Toast.makeText(instance,"图片路径未找到",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as happens when the request is interrupted, is ignored.
		if (grantResults.length > 0) {
			if (requestCode == REQUEST_CAMERA_PERM) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					new AlertDialog.Builder(instance)
							.setTitle("提示")
							.setMessage("请在系统设置中为App开启摄像头权限后重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// When camera permission is denied, confirming the dialog
									// closes the scanner, since it cannot work without the camera.
									instance.finish();
								}
							})
							.show();
				}
			} else if (requestCode == REQUEST_STORAGE_PERM) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					new AlertDialog.Builder(instance)
							.setTitle("提示")
							.setMessage("请在系统设置中为App中开启文件权限后重试")
							.setPositiveButton("确定", null)
							.show();
				} else {
					// The gallery picker opens only once storage permission is granted, and its
					// result comes back through onActivityResult.
					PhotoPicker.pick(instance, REQUEST_PICK_IMAGE);
				}
			}
		}
	}

	public void handleDecodeResult(Result result, Bitmap barcode) {
		// The inactivity timer is told about the activity before the feedback is given and the
		// result returned.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		returnResult(result.getText());
	}

	protected void returnResult(String barcode) {
		// An empty decode shows a toast and sets no result. The screen still finishes, so the
		// caller receives whatever result code was set before.
		if (barcode.equals("")) {
			Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("RESULT_SCAN", barcode);
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
		}
		instance.finish();
	}

	private void initActionBar() {
		actionBar = (MyNormalActionBar) findViewById(R.id.actionbar);
		actionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.back || id == R.id.iv_cancel) {
					finish();
				}
			}
		});
		actionBar.setTitleText(title);

	}

	public void toggleTorch() {
		if (torchOn) {
			setTorch(false);
		} else {
			setTorch(true);
		}
	}

	public void setTorch(boolean newSetting) {
		// Nothing happens when the torch is already in the requested state, so the flag and the
		// camera never drift apart.
		if (torchOn == newSetting)
			return;
		torchOn = !torchOn;
		CameraController.get().setTorch(newSetting);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera fails to open, the method returns without creating a decode handler, and
		// the preview shows but no decoding takes place.
		try {
			CameraController.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (decodeHandler == null) {
			decodeHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// This guard stops a second surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for a new surface rather than open the
		// camera on a dead one.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return decodeHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// A player is built only once and only when the beep is wanted. If loading the raw
		// resource fails, mediaPlayer is reset to null and later decodes play no sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// The beep plays at one tenth of the stream volume on each channel.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding to the start on completion lets the same prepared player beep again on the
			// next decode.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.torch) {// 闪光灯
			// The icon is chosen from the state before the toggle. Example: with the torch off,
			// the off icon is shown and the torch is then switched on.
			if (torchOn) {
				torchButton.setImageResource(R.drawable.ic_torch_on);
			} else {
				torchButton.setImageResource(R.drawable.ic_torch_off);
			}
			toggleTorch();

		} else if (id == R.id.toggle_input) {// 切换扫描方式
			// Switching to manual input opens that screen and finishes this one, so Back does not
			// return to the scanner.
			startActivity(new Intent(this, ManualInputNetAppActivity.class));
			finish();
		}
	}
}
