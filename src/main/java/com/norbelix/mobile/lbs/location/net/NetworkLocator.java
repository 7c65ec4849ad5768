/*
 * Runs one network location request as a Runnable. The owning NetLocator fills requestParams and
 * the Wi-Fi and cell lists, then schedules run. run calls locate, which tries the HTTP request
 * first. If that fails, locate tries the locator's local storage while networkActive is set, then
 * an optional fallback point. A fix goes to NetLocator.postFilterResult, and non-fallback fixes
 * are also written back to storage. A failure goes to notifyError with the collected codes. Every
 * exit ends in recycleTask, and reset restores the per-request fields.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norbelix.mobile.lbs.location.LocationFix;
import com.norbelix.mobile.lbs.support.LbsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class NetworkLocator implements Runnable{
	private final NetLocator locator;
	/**
	 * Shared by all instances and passed to HttpConnection as an int.
	 */
	private static long timeoutMillis=6000;
	/**
	 * Slot 0 holds the HTTP response code. Slot 1 becomes 1 when the server's status is not "1".
	 * Both slots go to reportError.
	 */
	private int[] resultCodes =new int[2];
	private StringBuilder responseBuffer=new StringBuilder(1024);
	/**
	 * These Wi-Fi and cell descriptions serve both the storage lookup after a failed request and
	 * the storage update after a fix.
	 */
	List<String> wifiInfos=new ArrayList<String>(40);
	List<String> cellInfos=new ArrayList<String>(20);
	/**
	 * When set, the reference point replaces the fix's coordinates in the storage update, and its
	 * distance from the fix is logged.
	 */
	boolean hasRefPoint;
	double refLatitude,refLongitude;
	StringBuilder logBuffer=new StringBuilder(1024*2);
	LocationCallback callback=null;
	String requestParams;
	boolean canceled=false;
	int requestId=0;
	LocationFix location=new LocationFix("network");;
	/**
	 * When set, locate reports fallbackLatitude and fallbackLongitude if both the request and the
	 * storage lookup fail.
	 */
	boolean useFallback=false;
	double fallbackLatitude;
	double fallbackLongitude;
	private void reportError(final int errCode,final int subErrCode) {
		locator.notifyError(errCode,subErrCode);
	}
	@SuppressLint("NewApi")
	private void reportLocation(final LocationFix location) {
		if (location.getLongitude()!=0 || location.getLatitude()!=0){
			locator.postFilterResult(location,requestId,callback);
			if (locator.networkActive && location.getStatus()!= 6 && location.getStatus()!= 7){
				double latitude=location.getLatitude();
				double longtitude=location.getLongitude();
				if (hasRefPoint){
					latitude=refLatitude;
					longtitude=refLongitude;
				}
				locator.storageManager.updateCache(wifiInfos,cellInfos,latitude,longtitude);
			}
		}
	}
	/**
	 * Each record holds the request id padded to four digits, the formatted start time, the fixed
	 * "net,hcs," tags, the start and end millis, the duration padded to four digits and the
	 * request. Then come the HTTP code, the result flag, the raw response and the status. For
	 * example, requestId 7 taking 250 ms logs "0007" and "0250".
	 */
	private void writeLog(final boolean result, final String request,final long startTime, final LocationFix location) {
		try{
			long endTime=System.currentTimeMillis();
			String s=LbsLog.timeFormat.format(new Date(startTime));
			StringBuilder builder=new StringBuilder();
			builder.append(String.format("\r\n%04d",requestId)).append(",").append(s)
			.append(",").append("net,").append("hcs,").append(startTime).append(",").append(endTime).
			append(",").append(String.format("%04d", endTime-startTime)).append(",");
			builder.append(request);
			builder.append("\r\n   ==>result:").append(resultCodes[0]).append(',').append(result).append(',').
			append(responseBuffer.toString());
			if (hasRefPoint){
				LbsLog.writeLog("networkGpsDiff",String.format(" %.2f",LocationFix.distanceBetween(location.getLatitude(),location.getLongitude(),refLatitude,refLongitude)));
			}
			builder.append(",locationType:").append(location.getStatus());
			s=builder.toString();
			LbsLog.writeLog(NetLocator.logTag,s);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public NetworkLocator(final NetLocator _locator) {
		locator=_locator;
	}

	/**
	 * Expects {"status":"1","result":{...}}. Inside result, location is a [latitude, longitude]
	 * array, radius becomes the accuracy, and a type of 1 to 4 is kept while anything else maps to
	 * 5. A result without location still returns true and keeps the earlier coordinates.
	 */
	private boolean parseResponse(final String response,final LocationFix location,final int[] errCodes){
		if (response==null || response.length()==0) return false;
		try{
			JSONTokener tokener=new JSONTokener(response);
			final Object obj=tokener.nextValue();
			if (obj instanceof JSONObject){
				JSONObject json=(JSONObject)obj;
				if (json.has("status")){
					final String status=json.getString("status");
					if ("1".equals(status)){
						if (json.has("result")){
							json=json.getJSONObject("result");
							int type=5;
							if (json.has("type")){
								switch(json.getInt("type")){
								case 1:
									type=1;
									break;
								case 2:
									type=2;
									break;
								case 3:
									type=3;
									break;
								case 4:
									type=4;
									break;
								default:
									type=5;
									break;
								}
							}
							location.setStatus(type);
							if (json.has("location")){
								JSONArray jsonLatLng=json.getJSONArray("location");
								location.setLongitude(jsonLatLng.getDouble(1));
								location.setLatitude(jsonLatLng.getDouble(0));
							}
							if (json.has("radius")){
								location.setAccuracy((float)json.getDouble("radius"));
							}
							location.setExtraInfo(json.optString("addr"));
							return true;
						}
					}else{
						// A status other than "1" is recorded as a server-side failure in
						// errCodes[1].
						errCodes[1]=1;
					}
				}
			}
		}catch(Exception e){
			if (LbsLog.enabled){
				Log.e("qhLocation", "parse error:"+response);
				e.printStackTrace();
			}else{
				// Without verbose logging, only the first 100 characters of the response are
				// printed.
				Log.e("qhLocation", "parse error:"+(response.length()>100?response.substring(0,100):response));
			}
		}
		return false;
	}
	/**
	 * With customUrl, content is appended to the request URL for a GET, and joined with "?" only
	 * when debug signing is on. Otherwise content is POSTed as the body. Only a 200 response with
	 * a non-empty body is parsed. The finally block closes any connection that was opened.
	 */
	private boolean sendRequest(final boolean customUrl, final String content,
			final int[] errCodes, final LocationFix location) {
		HttpConnection connection=null;
		try{
			responseBuffer.setLength(0);
			int responseCode = 0;
			if (customUrl){
				String url;
				if (NetLocator.debugEnabled){
					url=locator.requestUrl+"?"+content;
					url=SignatureUtil.instance.sign(url);
				}else{
					url=locator.requestUrl+content;
				}
				connection = new HttpConnection(url,false, null, locator.headers, (int)timeoutMillis);
			}else{
				byte[] bodyData=content.getBytes();
				String url=locator.requestUrl;
				if(NetLocator.debugEnabled){
					url=SignatureUtil.instance.sign(url);
				}
				connection = new HttpConnection(url,true, bodyData, locator.headers, (int)timeoutMillis);
			}
			if (connection != null) {
				responseCode = connection.connect(null);
				errCodes[0] = responseCode;
				if (responseCode == 200){
					final int readSize=connection.readBody(responseBuffer);
					if(readSize>0){
						boolean result = parseResponse(responseBuffer.toString(),location,errCodes);
						if (result) location.setTime(System.currentTimeMillis());
						return result;
					}
				}else{
					Log.e("qhLocation", "request rejected:"+responseCode);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (connection!=null){
				try {
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	@SuppressLint("NewApi")
	private void locate(){
		long locationTime = System.currentTimeMillis();
		long elapsedRealtimeNanos = LbsLog.elapsedRealtimeNanos();
		resultCodes[0]=0;
		resultCodes[1]=0;
		boolean result = sendRequest(locator.usingCustomUrl, requestParams, resultCodes,location);
		if (!result){
			if (locator.networkActive){
				result = locator.storageManager.locate(wifiInfos,cellInfos,location);
			}
			// The fallback point fills the location and is reported as the result.
			if (!result && useFallback){
				location.setLatitude(fallbackLatitude);
				location.setLongitude(fallbackLongitude);
				location.setAccuracy(501);
				location.setStatus(7);
				result = true;
			}
		}
		if (result){
			location.setElapsedRealtimeNanos(elapsedRealtimeNanos);
			location.setTime(locationTime);
			if (LbsLog.enabled)writeLog(result,requestParams,locationTime,location);
			reportLocation(location);
		}else {
			if (LbsLog.enabled)writeLog(result,requestParams,locationTime,location);
			reportError(resultCodes[0],resultCodes[1]);
		}
	}

	/**
	 * Restores the per-request fields, including callback, lists, flags, coordinates and fallback,
	 * to their initial values.
	 */
	public void reset() {
		this.callback=null;
		responseBuffer.setLength(0);
		resultCodes[0]=0;
		resultCodes[1]=0;
		wifiInfos.clear();
		cellInfos.clear();
		logBuffer.setLength(0);
		requestParams=null;
		hasRefPoint=false;
		canceled=false;
		requestId=0;
		location.setLatitude(0);
		location.setLongitude(0);
		location.setExtraInfo(null);
		location.setSpeed(0);
		fallbackLatitude=0;
		fallbackLongitude=0;
		useFallback=false;
	}
	
	@Override
	public void run() {
		try{
			if (canceled){
				if (LbsLog.enabled){
					LbsLog.log(NetLocator.logTag,requestId+": canceled");
				}
				return;
			}
			locate();
		}catch(Exception e){
			e.printStackTrace();
			if (LbsLog.enabled){
				LbsLog.writeLog("qhLocation", requestId+":error:"+e.getMessage());
			}
		}finally{
			locator.recycleTask(this);
		}
	}

}
