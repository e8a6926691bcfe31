package ly.count.android.api;

import android.content.Context;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Countly {
	
	
	protected final static int SESSION_DURATION_WHEN_TIME_ADJUSTED = 15; // seconds
	
	private static Countly sharedInstance_;
	
	// ConnectionQueue相当于一个后台任务工具，用于将数据上传到服务器。
	private ConnectionQueue queue_;	
	private CountlyStore countlyStore_;
	
	//EventQueue相当于任务管理器，存储事件。EventQueue.events()用来取走事件组合
	private EventQueue eventQueue_;
	
	//计时器
	private Timer timer_;
	
	private double lastTime_;
	
	private boolean isVisible_;
	
	private double unsentSessionLength_;
	
	private int activityCount_;
	
	public static Countly sharedInstance() {
		if (sharedInstance_ == null)
			sharedInstance_ = new Countly();

		return sharedInstance_;
	}

	private Countly() {
		queue_ = new ConnectionQueue();
		timer_ = new Timer();
		
		timer_.schedule(new TimerTask() {
			public void run() {
				onTimer();
			}
		}, 10*1000, 60*1000);
		
		
		isVisible_ = false;
		unsentSessionLength_ = 0;
		activityCount_ = 0;
	}
	
	/**
	 * Init countly, context is required to store data locally and extract data
	 * automatically like application version from manifest, serverURL is URL of
	 * server that will receive data, appKey is unique identificator of app
	 * 
	 * @param context
	 *            context of application
	 * @param serverURL
	 *            base url to countly server, for example https://cloud.count.ly
	 * @param appKey
	 *            api key for your application
	 * @param init_from_game
	 *            whether the init call comes from a game
	 */
	public void init(Context context, String serverURL, String appKey, boolean init_from_game) {
		CountlyDebug.debug("Countly", "the class countly initialized in ptMobilePaySdk!!!");
		if (UniqueStorageManager.uniqueProFileExist()) {
			CountlyDebug.debug("in countly init unique pro file exist");
			if (!init_from_game) {
				updateUniqueProFile(context, init_from_game);
			}
		}
		else {
			CountlyDebug.debug("in countly init unique pro file do not exist");
			syncDeviceId(context, appKey, init_from_game);
		}
		
		OpenUDID_manager.sync(context);
		countlyStore_ = new CountlyStore(context);
		queue_.setContext(context);
		queue_.setServerURL(serverURL);
		queue_.setAppKey(appKey);
		queue_.setCountlyStore(countlyStore_);
		eventQueue_ = new EventQueue(countlyStore_);
	}
	
	public void setDebug(boolean debug) {
		CountlyDebug.setDEBUG(debug);
	}
	
	public String getDeviceId() {
		return DeviceInfo.getLocalDeviceServerUniqueId();
	}
	
	public String getDrataviaChannel() {
		return DeviceInfo.getLocalDeviceServerPtChannel();
	}
	
	public void updateUniqueProFile(Context context, boolean init_from_game) {
		if (UniqueStorageManager.isExternalStorageWritable()) {
			String uniqueProFilePath = UniqueStorageManager.getUniqueProFilePath();
			
			UniqueProModel uniqueProModel = UniqueStorageManager.readProFile(uniqueProFilePath);
			CountlyDebug.debug(".***********updateUniqueProFile*****************received...getPt_channel:"+(uniqueProModel != null ? uniqueProModel.getPt_channel() : null));
			if (uniqueProModel != null && uniqueProModel.getPt_channel() == null) {
				String currentChannel = DeviceInfo.getCarrier(context);
				CountlyDebug.debug(" unique pt_channel is null current channel is:"+currentChannel);
				uniqueProModel.setPt_channel(currentChannel);
				UniqueStorageManager.writeProFile(uniqueProFilePath, uniqueProModel, context.getPackageName(), init_from_game);
			}
			else {
				CountlyDebug.debug(" unique pt_channel is not null");
			}
		}
	}
	
	public void syncDeviceId(Context context, String appKey, boolean init_from_game) {
		UniqueUserModel uUserModel = new UniqueUserModel();
		uUserModel.setAppKey(appKey);
		uUserModel.setImei(CountlyDeviceUtil.getIMEI(context));
		uUserModel.setMac(DeviceInfo.getWmac(context));
		uUserModel.setOs(DeviceInfo.getOS()+"_"+DeviceInfo.getOSVersion());
		uUserModel.setuDid(CountlyDeviceUtil.getUDID(context));
		uUserModel.setModel(DeviceInfo.getDevice());
		uUserModel.setSource(context.getPackageName());
		uUserModel.setChannel(DeviceInfo.getCarrier(context));
		uUserModel.setDensity(DeviceInfo.getDensity(context));
		uUserModel.setResolution(DeviceInfo.getResolution(context));
		String device_id = CountlyNetManager.accountIdRequest(uUserModel);
		if (device_id != null) {
			CountlyDebug.debug(".received...device_id:"+device_id);
			UniqueProModel uniqueProModel = new UniqueProModel();
			uniqueProModel.setDevice_id(device_id);
			uniqueProModel.setPt_channel(DeviceInfo.getCarrier(context));
			
			if (UniqueStorageManager.isExternalStorageWritable()) {
				String basePath = UniqueStorageManager.getExternalStoragePath();
				String distPath = basePath + "/ptSdk_countly.properties";
				UniqueStorageManager.writeProFile(distPath, uniqueProModel, context.getPackageName(), init_from_game);
			}
		}
	}
	
	public void onStart() {
		activityCount_++;
		if (activityCount_ == 1)
			onStartHelper();
	}
	
	public void onStop() {
		activityCount_--;
		if (activityCount_ == 0)
			onStopHelper();
	}
	
	public synchronized void onStartHelper() {
		lastTime_ = System.currentTimeMillis()/1000.0;
		queue_.beginSession();
		isVisible_ = true;
	}
	
	public synchronized void onStopHelper() {
		if (eventQueue_.size() > 0)
			queue_.recordEvents(eventQueue_.events());
				
		double currTime = System.currentTimeMillis()/1000.0;
		unsentSessionLength_ += currTime - lastTime_;
		
		int duration = (int)unsentSessionLength_;
		queue_.endSession(duration);
		
		unsentSessionLength_ -= duration;
		isVisible_ = false;
	}
	
	/**
	 * Report custom event, for example tutorial Step 1 with 1 count
	 * 
	 * @param key
	 *            name of event
	 */
	public void recordEvent(String key) {
		CountlyDebug.debug("Countly", "the method recordEvent is called from ptMobilePaySdk!!!");
		eventQueue_.recordEvent(key);
		if (eventQueue_.size() >= 10)
			queue_.recordEvents(eventQueue_.events());
	}
	
	/**
	 * Report custom event with custom count, for example buy amount 1
	 * 
	 * @param key
	 *            name of event
	 * @param count
	 *            how many times event occured
	 */
	public void recordEvent(String key, int count) {
		eventQueue_.recordEvent(key, count);
		if (eventQueue_.size() >= 10)
			queue_.recordEvents(eventQueue_.events());
	}
	
	/**
	 * Report custom event with custom count and sum value, for example buy
	 * amount 1 for 10 USD
	 * 
	 * @param key
	 *            name of event
	 * @param count
	 *            how many times event occured
	 * @param sum
	 *            some atached segmentation value
	 */
	public void recordEvent(String key, int count, double sum) {
		eventQueue_.recordEvent(key, count, sum);
		if (eventQueue_.size() >= 10)
			queue_.recordEvents(eventQueue_.events());
	}
	
	/**
	 * Report custom event with custom count and segmentation, for example buy
	 * amount 1 for each sex
	 * 
	 * @param key
	 *            name of event
	 * @param segmentation
	 *            object which should contain key value pairs of atached segmentations,
	 *            every name and value are converted to string sending to server
	 * @param count
	 *            how many times event occured
	 */
	public void recordEvent(String key, Map<String, String> segmentation, int count) {
		eventQueue_.recordEvent(key, segmentation, count);
		if (eventQueue_.size() >= 10)
			queue_.recordEvents(eventQueue_.events());
		CountlyDebug.debug("the method recordEvent is called from ptPdk!!");
	}
	
	/**
	 * Report custom event with custom count, sum value and segmentation, for
	 * example buy amount 1 for 10 USD for each sex
	 * 
	 * @param key
	 *            name of event
	 * @param segmentation
	 *            object which should contain key value pairs of atached segmentations,
	 *            every name and value are converted to string sending to server
	 * @param count
	 *            how many times event occured
	 * @param sum
	 *            some atached segmentation value
	 */
	public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
		eventQueue_.recordEvent(key, segmentation, count, sum);
		if (eventQueue_.size() >= 10)
			queue_.recordEvents(eventQueue_.events());
	}
	
	
	private synchronized void onTimer() {
		if (isVisible_) {
			double currTime = System.currentTimeMillis()/1000.0;
			unsentSessionLength_ += currTime - lastTime_;
			lastTime_ = currTime;
			
			int duration = (int)unsentSessionLength_;
			
			unsentSessionLength_ -= duration;
			queue_.updateSession(duration);
			
			if (eventQueue_.size() > 0)
				queue_.recordEvents(eventQueue_.events());
		}
	}
}
