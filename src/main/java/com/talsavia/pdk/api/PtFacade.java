/*
 * Runs a purchase as a chain of steps. First a worker thread sends a signed create-order POST.
 * Then the main thread shows a pay screen built from the order's QR codes. Finally a worker thread
 * polls the order-check API every two seconds until the order ends. Every outcome goes through one
 * PurchaseResult, which posts to the main thread, tells the listener only once and, for a
 * purchase, closes the dialog and stops polling. The single instance holds the activity, keys and
 * device values stored by init, and the receipt list reuses the same signing, verifying and result
 * path without a screen.
 */
package com.talsavia.pdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * The kit's entry: creates an order on the pay platform, shows its pay screen, asks the order-check
 * API until the order is paid, failed or closed (or the user goes back), and lists the gamer's
 * receipts. Requests are signed with the client sign key; answers are verified with the client
 * verify key. Listeners are told on the main thread, once per request.
 */
public class PtFacade {
	private static final String TAG = "PtFacade";

	/**
	 * These codes go to onFailure for failures that have no HTTP status, and being negative they
	 * stay apart from the HTTP codes that Answer.fail passes on.
	 */
	public static final int ERROR_NETWORK = -1;
	public static final int ERROR_SIGN = -2;
	public static final int ERROR_VERIFY = -3;

	private static final String SIGN_ALGORITHM = "SHA1WithRSA";
	private static final String SOURCE = "sdk";
	/**
	 * Sent as the version of the receipt-list request and included in its signed string.
	 */
	private static final int LIST_VERSION = 1;
	private static final int QR_SIZE = 256;
	/**
	 * Milliseconds the order check waits before each query, the first one included.
	 */
	private static final long QUERY_INTERVAL = 2000;
	/**
	 * Milliseconds between frames of the loading animation.
	 */
	private static final long LOADING_INTERVAL = 150;

	/**
	 * Created lazily by getInstance; all the state below belongs to this one object.
	 */
	private static PtFacade instance;

	private Activity mActivity;
	private String mDeveloperId;
	private String mClientSignKey;
	private String mClientVerifyKey;
	private String mSerial;
	/**
	 * Set to the device serial by init, so token and serial carry the same value in every signed
	 * string.
	 */
	private String mToken;
	private String mChannel;
	/**
	 * Bound to the main looper: every screen change and every listener call is posted here.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Dialog mDialog;
	/**
	 * Non-null only while the loading screen shows; the tick checks it to stop rescheduling
	 * itself.
	 */
	private PtDialogViewLoading mLoadingView;
	private int mLoadingCount;
	/**
	 * The poller that may still report. A query thread keeps working only while this field points
	 * at it, so clearing or replacing the field retires the old thread.
	 */
	private volatile Thread mBkgroundThread;

	private final Runnable mLoadingTick = new Runnable() {
		public void run() {
			if (mLoadingView != null) {
				// Cycles the frame through 0 to 5: from 5, (5+1)%6 gives 0. The runnable reposts
				// itself until hideAndDismissing removes it or clears mLoadingView.
				mLoadingCount = (mLoadingCount + 1) % 6;
				mLoadingView.setImgCount(mLoadingCount);
				mLoadingView.invalidate();
				mHandler.postDelayed(this, LOADING_INTERVAL);
			}
		}
	};

	private PtFacade() {
	}

	/**
	 * Synchronized so two threads calling first cannot create two instances.
	 */
	public static synchronized PtFacade getInstance() {
		if (instance == null) {
			instance = new PtFacade();
		}
		return instance;
	}

	/**
	 * Every request reads what this stores: the keys for sign and verify, the activity for the
	 * screens, and the serial and channel for the signed strings.
	 */
	public void init(Activity activity, String developerId, String clientSignKey, String clientVerifyKey) {
		mActivity = activity;
		mDeveloperId = developerId;
		mClientSignKey = clientSignKey;
		mClientVerifyKey = clientVerifyKey;
		mSerial = PtSerial.getInstance(activity).getDeviceSerial();
		// No sign-in here: the gamer is the device.
		mToken = mSerial;
		mChannel = Utils.getChannel(activity);
		Debug.d(TAG, "init app:" + developerId + " serial:" + mSerial + " channel:" + mChannel);
	}

	/**
	 * Buys count of product. payTabs true shows the phone bill / weixin / alipay tabs
	 * (PtPayViewLast), false the weixin and alipay QR codes (PtDialogView).
	 */
	public void requestPurchase(final PtProduct product, String appendAttr, String notifyUrl, final int count,
			PtResponseListener<PtReceipt> listener, final boolean payTabs) {
		// purchase true makes the first result also close the screen and stop the order check.
		final PurchaseResult<PtReceipt> result = new PurchaseResult<PtReceipt>(listener, true);
		final int version = product.getVersion();
		// Seconds since the epoch; the same string goes into the signed text and into the request,
		// so the two must match.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = sign(PtOrderCreatRequest.getPurchaseCreateSignSn(mDeveloperId, appendAttr, count, notifyUrl,
				mChannel, null, product.getProductId(), mSerial, SOURCE, timestamp, mToken, String.valueOf(version)));
		// A sign failure is told before any screen is shown or any request is sent.
		if (sign == null) {
			result.onFailure(ERROR_SIGN, "sign failed");
			return;
		}
		final PtOrderCreatRequest request = new PtOrderCreatRequest(mDeveloperId, appendAttr, mToken,
				product.getProductId(), count, notifyUrl, mChannel, null, String.valueOf(version), timestamp, mSerial,
				sign, PtSerial.SIGN_TYPE);
		// Posted before the worker starts, so a failure the worker tells later runs on the main
		// thread after the loading screen is up, and its hideAndDismissing closes that screen.
		mHandler.post(new Runnable() {
			public void run() {
				showLoading();
			}
		});
		new Thread(new PtRequestRunnable(request, result) {
			void doRun() {
				HttpPost post = new HttpPost(PtNetHost.HOST_ADDRESS + PtNetHost.PRODUCT_REQUEST_API);
				post.setEntity(PtApiManager.getProductRequestApi(request.getApp(), request.getAppendAttr(),
						request.getToken(), request.getProduct(), request.getCount(), request.getNotifyUrl(),
						request.getChannel(), request.getImei(), request.getVersion(), request.getTimestamp(),
						request.getSerial(), SOURCE, request.getSign(), request.getSign_type()));
				Answer answer = execute(post);
				// Only PtNetStatus.CREATED counts as a new order; any other status, or a network
				// failure, goes to the listener with the server's error text.
				if (answer.status != PtNetStatus.CREATED) {
					answer.fail(result);
					return;
				}
				final PtOrder order = PtOrder.getPurchaseFromJson(answer.body);
				// An order that does not parse, or whose sign does not match under the verify key,
				// ends the purchase with ERROR_VERIFY.
				if (order == null || !verify(PtOrder.getPurchaseSignSn(order), order.getSign())) {
					result.onFailure(ERROR_VERIFY, "order not verified");
					return;
				}
				Bitmap weixin = null;
				Bitmap alipay = null;
				String alipayInfo = null;
				// For each kind the last matching entry wins; a missing kind leaves its bitmap
				// null, and a QR code that cannot be encoded also gives null.
				for (PtOrderExtra extra : PtOrder.getOrderFromExtra(order.getExtra())) {
					if (PtOrder.KIND_WEIXIN.equals(extra.getKind())) {
						weixin = createQRCode(extra.getPayUrl());
					} else if (PtOrder.KIND_ALIPAY.equals(extra.getKind())) {
						alipay = createQRCode(extra.getPayUrl());
						alipayInfo = extra.getPayInfo();
					}
				}
				final Bitmap weixinBitmap = weixin;
				final Bitmap alipayBitmap = alipay;
				final String alipayPayInfo = alipayInfo;
				// The pay screen and the poller start together on the main thread, with the screen
				// shown before polling begins.
				mHandler.post(new Runnable() {
					public void run() {
						// Once the result has been handed over the purchase is over, so no pay
						// screen opens.
						if (result.told) {
							return;
						}
						showPayScreen(payTabs, product, count, order, weixinBitmap, alipayBitmap, alipayPayInfo, result);
						queryOrder(order.getOrder(), String.valueOf(version), result);
					}
				});
			}
		}).start();
	}

	/**
	 * Lists the gamer's receipts (paid orders) for this app.
	 */
	public void requestReceipteList(PtResponseListener<ArrayList<PtUserOrder>> listener) {
		// purchase false: the results go to the listener without touching any screen.
		final PurchaseResult<ArrayList<PtUserOrder>> result = new PurchaseResult<ArrayList<PtUserOrder>>(listener, false);
		String sign = sign(PtUerOrderRequest.getSignSn(mDeveloperId, mSerial, mToken, LIST_VERSION));
		if (sign == null) {
			result.onFailure(ERROR_SIGN, "sign failed");
			return;
		}
		final PtUerOrderRequest request = new PtUerOrderRequest(mDeveloperId, mSerial, mToken, LIST_VERSION, sign,
				PtSerial.SIGN_TYPE);
		new Thread(new PtRequestRunnable(request, result) {
			void doRun() {
				Answer answer = execute(new HttpGet(PtApiManager.getReceipteListApi(request.getApp(),
						request.getToken(), request.getSerial(), request.getSign(), request.getSign_type(),
						String.valueOf(request.getVersion()))));
				// The empty-list status becomes a success with an empty list; it is checked before
				// the OK test, which would otherwise turn it into a failure.
				if (answer.status == PtNetStatus.RECEIPTLIST_EMPTY) {
					result.onSuccess(new ArrayList<PtUserOrder>());
					return;
				}
				if (answer.status != PtNetStatus.OK) {
					answer.fail(result);
					return;
				}
				ArrayList<PtUserOrder> orders = PtUserOrder.getPurchaseListFromJson(answer.body);
				// One receipt that fails verification fails the whole list, so the caller never
				// gets a partly verified list.
				for (PtUserOrder order : orders) {
					if (!verify(PtUserOrder.getUserOrderSignSn(order), order.getSign())) {
						result.onFailure(ERROR_VERIFY, "receipt not verified");
						return;
					}
				}
				result.onSuccess(orders);
			}
		}).start();
	}

	/** Closes the loading or pay screen. */
	public void hideAndDismissing() {
		// Stops the animation before dropping the view, then dismisses whichever dialog is up.
		mHandler.removeCallbacks(mLoadingTick);
		mLoadingView = null;
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Stops asking the order-check API; interrupt also wakes the waiting request so it ends now.
	 */
	public void stopBkgroundRequest(boolean interrupt) {
		// Clearing the field is what stops the poller, which sees the change at its next check and
		// drops any answer still in flight. Interrupting only cuts its two-second wait short.
		Thread thread = mBkgroundThread;
		mBkgroundThread = null;
		if (interrupt && thread != null) {
			thread.interrupt();
		}
	}

	private void showLoading() {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		mLoadingView = new PtDialogViewLoading(mActivity, display, PtPackageManager.getSizeType(mActivity));
		showDialog(mLoadingView);
		mLoadingCount = 0;
		// The first frame change comes one interval after the screen shows, and the count restarts
		// at 0 each time.
		mHandler.postDelayed(mLoadingTick, LOADING_INTERVAL);
	}

	private void showPayScreen(boolean payTabs, PtProduct product, int count, PtOrder order, Bitmap weixin, Bitmap alipay,
			String alipayInfo, final PurchaseResult<PtReceipt> result) {
		// Closes the loading screen and its animation before the pay screen replaces it.
		hideAndDismissing();
		View view;
		if (payTabs) {
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			view = new PtPayViewLast(mActivity, alipayInfo, weixin, alipay, product, count,
					order.getOrder(), dm.widthPixels, dm.heightPixels, dm.density,
					dm.densityDpi, result).getPtpaPayView();
		} else {
			view = new PtDialogView(mActivity, weixin, alipay, product.getName(), product.getPrice(), count,
					mActivity.getWindowManager().getDefaultDisplay(), result);
		}
		showDialog(view);
		if (payTabs) {
			// Back on a tab that has no key listener of its own cancels as the weixin tab's Back does.
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					hideAndDismissing();
					// Interrupts the poller so it quits at once instead of finishing its wait. The
					// listener then gets onCancel, which counts as the one result.
					stopBkgroundRequest(true);
					result.onCancel();
				}
			});
		}
	}

	private void showDialog(View view) {
		// At most one dialog is kept: the old one is dismissed before mDialog is replaced.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
		// The QR screen handles the back key itself; the loading screen waits for the order.
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
		// A single view takes the keys itself; a layout (the tabs screen) gives the focus to its first tab.
		view.setFocusable(!(view instanceof ViewGroup));
		mDialog.show();
		view.requestFocus();
	}

	private void queryOrder(final String orderId, final String version, final PurchaseResult<PtReceipt> result) {
		// A sign failure is told like any other result, so it also closes the pay screen that was
		// just shown.
		String sign = sign(PtOrderQueryRequest.getPurchaseQuerySignSn(mDeveloperId, orderId, mSerial, mToken, version));
		if (sign == null) {
			result.onFailure(ERROR_SIGN, "sign failed");
			return;
		}
		final PtOrderQueryRequest request = new PtOrderQueryRequest(mDeveloperId, orderId, version, mSerial, sign,
				PtSerial.SIGN_TYPE, mToken);
		Thread thread = new Thread(new PtRequestRunnable(request, result) {
			void doRun() {
				// The sleep comes first. The first query goes out two seconds after the pay screen
				// opens, and each later one two seconds after the last answer.
				while (true) {
					try {
						Thread.sleep(QUERY_INTERVAL);
					} catch (InterruptedException e) {
						// An interrupt means cancel, so the thread ends without telling anything.
						return;
					}
					// A stop or a newer poller has taken over, so this thread ends silently.
					if (mBkgroundThread != Thread.currentThread()) {
						return;
					}
					Answer answer = execute(new HttpGet(PtApiManager.getProductQueryApi(request.getApp(),
							request.getToken(), request.getOrder(), request.getVersion(), request.getSerial(),
							request.getSign(), request.getSign_type())));
					// Checked again after the request, so an answer that arrives after a cancel or
					// another result is dropped rather than told.
					if (mBkgroundThread != Thread.currentThread()) {
						return;
					}
					// Any non-OK status ends polling with a failure; the query is not retried.
					if (answer.status != PtNetStatus.OK) {
						answer.fail(result);
						return;
					}
					PtReceipt receipt = PtReceipt.getReceiptFromJson(answer.body);
					if (receipt == null || !verify(PtReceipt.getPurchaseSignSn(receipt), receipt.getSign())) {
						result.onFailure(ERROR_VERIFY, "receipt not verified");
						return;
					}
					Debug.d(TAG, "order " + orderId + " status:" + receipt.getStatus());
					// Success, failed and closed end the loop; any other status polls again after
					// the next wait.
					if (receipt.getStatus() == PtReceipt.SUCESS_STATUS) {
						result.onSuccess(receipt);
						return;
					} else if (receipt.getStatus() == PtReceipt.FAILED_STATUS) {
						// The order's own status becomes the error code.
						result.onFailure(receipt.getStatus(), "order failed");
						return;
					} else if (receipt.getStatus() == PtReceipt.CLOSED_STATUS) {
						result.onFailure(receipt.getStatus(), "order closed");
						return;
					}
				}
			}
		});
		// Set before start, so the thread's first check finds itself in the field; a later
		// queryOrder call would retire this thread.
		mBkgroundThread = thread;
		thread.start();
	}

	/**
	 * Returns the Base64 SHA1-with-RSA signature of content's UTF-8 bytes under the PKCS#8 private
	 * key. Any failure gives null, a null content or a bad key included.
	 */
	private String sign(String content) {
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(mClientSignKey, Base64.DEFAULT))));
			signature.update(content.getBytes("utf-8"));
			// NO_WRAP keeps the signature on one line, with no line breaks inside the request
			// value.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Debug.d(TAG, "sign: " + e);
			return null;
		}
	}

	/**
	 * True only when sign decodes and matches content under the X.509 public key; any exception, a
	 * null sign included, gives false.
	 */
	private boolean verify(String content, String sign) {
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mClientVerifyKey, Base64.DEFAULT))));
			signature.update(content.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Debug.d(TAG, "verify: " + e);
			return false;
		}
	}

	/**
	 * Encodes content as a QR code and paints it black on white into an ARGB bitmap, or returns
	 * null when the writer cannot encode it.
	 */
	private static Bitmap createQRCode(String content) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major fill: with a width of 256, module (3, 2) goes to index 2*256+3 =
					// 515.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Debug.d(TAG, "qrcode: " + e);
			return null;
		}
	}

	/**
	 * Never throws: a failed request becomes status ERROR_NETWORK with the exception text as its
	 * body, so callers only look at status.
	 */
	private static Answer execute(HttpUriRequest request) {
		Answer answer = new Answer();
		try {
			HttpResponse response = PtNetManager.getHttpClient().execute(request);
			answer.status = response.getStatusLine().getStatusCode();
			// A response with no entity gets an empty body rather than null.
			answer.body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (Exception e) {
			Debug.d(TAG, request.getURI() + ": " + e);
			answer.status = ERROR_NETWORK;
			answer.body = String.valueOf(e);
		}
		Debug.d(TAG, request.getURI() + " -> " + answer.status + " " + answer.body);
		return answer;
	}

	private static class Answer {
		int status;
		String body;

		void fail(PtResponseListener<?> listener) {
			// A network failure has no server JSON, so its exception text is the message.
			// Otherwise the server's error description is used when the body parses, or else the
			// raw body.
			PtBadRequestJson bad = status == ERROR_NETWORK ? null : PtBadRequestJson.getFromJson(body);
			listener.onFailure(status, bad != null ? bad.getErrDesc() : body);
		}
	}

	/**
	 * Hands a request's result to the caller's listener on the main thread, only the first one;
	 * a purchase's result also closes its screen and stops the order check.
	 */
	private class PurchaseResult<T> implements PtPurchaseListener<T> {
		private final PtResponseListener<T> listener;
		private final boolean purchase;
		/**
		 * Set on the main thread by the first tell, and also read there by requestPurchase before
		 * it opens the pay screen.
		 */
		private volatile boolean told;

		PurchaseResult(PtResponseListener<T> listener, boolean purchase) {
			this.listener = listener;
			this.purchase = purchase;
		}

		public void onCancel() {
			tell(new Runnable() {
				public void run() {
					listener.onCancel();
				}
			});
		}

		public void onFailure(final int errorCode, final String errorMsg) {
			tell(new Runnable() {
				public void run() {
					listener.onFailure(errorCode, errorMsg);
				}
			});
		}

		public void onSuccess(final T t) {
			tell(new Runnable() {
				public void run() {
					listener.onSuccess(t);
				}
			});
		}

		/**
		 * Every call is posted to the main thread, where the told flag is read and set. Because
		 * one thread runs these checks in post order, only the first result reaches the listener
		 * and later ones are dropped.
		 */
		private void tell(final Runnable call) {
			mHandler.post(new Runnable() {
				public void run() {
					if (told) {
						return;
					}
					told = true;
					if (purchase) {
						hideAndDismissing();
						// Clearing the field is enough to stop polling: a poller still running
						// quits at its next check.
						stopBkgroundRequest(false);
					}
					// A null listener still ends the purchase: the screen closes and polling
					// stops, but nothing is called.
					if (listener != null) {
						call.run();
					}
				}
			});
		}
	}
}
