/*
 * Turns Android cell objects (legacy GsmCellLocation, CdmaCellLocation and NeighboringCellInfo,
 * plus the API 17+ CellInfo types) into cache keys, dBm signal values and CellLocationRecord
 * entries for CellCache. getKey builds a comma-separated id. GSM, CDMA and neighboring-cell keys
 * are prefixed by cellKey, which must be set through setCellKey first or those cells get null.
 * compare yields a dBm value, preferring a SignalStrength source over the cell's own reading.
 * createEntry wraps the cell and stores degree coordinates for CDMA cells.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;

class CellInfoParser extends CellCache {

	public CellInfoParser() {
	}

	/**
	 * Prefix for GSM, CDMA and neighboring-cell keys. While it is null, getKey returns null for
	 * those kinds, whereas CellInfoGsm, LTE and WCDMA keys use the cell's own MCC and MNC.
	 */
	private String cellKey;

	/**
	 * Converts GSM ASU to dBm as -113 + 2*asu, so asu 31 gives -51 and asu 0 gives -113. Both 99
	 * and -1 map to -1, the value every caller treats as no reading.
	 */
	private int convertAsuToDbm(int asu){
		if (asu==99) asu=-1;
		return (asu!=-1?-113+2*asu:-1);
	}
	/**
	 * Picks one dBm value from a SignalStrength. It first tries getDbm by reflection and returns
	 * it unless it is -1. Otherwise, for GSM-type readings, it gathers TD-SCDMA and LTE dBm the
	 * same way, and any reflection failure leaves -1. A value below -1 counts as a real reading.
	 */
	private int getStrengthDbm(final SignalStrength signalStrength){
		final boolean gsmType = signalStrength.isGsm();
		int signalDbm=-1;
		try{
			Method method=signalStrength.getClass().getDeclaredMethod("getDbm");
			if (method!=null){
				signalDbm=(Integer)method.invoke(signalStrength);
				if (signalDbm!=-1)
					return signalDbm;
			}
		}catch(Exception e){}
		int tdscdma_dbm=-1;
		int lte_dbm=-1;
		if (gsmType){
			try{
				Method method=signalStrength.getClass().getDeclaredMethod("getTdScdmaDbm");
				tdscdma_dbm=(method!=null?(Integer)method.invoke(signalStrength):-1);
			}catch(Exception e){}
			Method lteMethod=null;
			try{
				lteMethod=signalStrength.getClass().getDeclaredMethod("getLteDbm");
			}catch(Exception e){}
			if (lteMethod!=null){
				try{
					lte_dbm=(Integer)lteMethod.invoke(signalStrength);
				}catch(Exception e){}
			}else{
				// older platforms only expose the LTE level in ASU
				try{
					Method method=signalStrength.getClass().getDeclaredMethod("getLteSignalStrength");
					if (method!=null){
						lte_dbm=convertAsuToDbm((Integer)method.invoke(signalStrength));
					}
				}catch(Exception e){}
			}
		}
		int cdma_dbm=signalStrength.getCdmaDbm();
		int gsm_dbm=convertAsuToDbm(signalStrength.getGsmSignalStrength());
		int evdo_dbm= signalStrength.getEvdoDbm();
		if (gsmType){
			// GSM-type priority is LTE, then TD-SCDMA, then the ASU-based GSM value. For example,
			// lte -95 with gsm -80 yields -95.
			if (lte_dbm<-1){
				signalDbm=lte_dbm;
			}else if (tdscdma_dbm<-1){
				signalDbm=tdscdma_dbm;
			}else{
				signalDbm=gsm_dbm;
			}
		}else{
			signalDbm=cdma_dbm;
			// For CDMA, -120 on one of the CDMA/EVDO pair makes the other win. Otherwise the lower
			// value is taken, so cdma -90 with evdo -100 yields -100.
			if (cdma_dbm==-120){
				signalDbm=evdo_dbm;
			}else if (evdo_dbm==-120){
				signalDbm=cdma_dbm;
			}else if (cdma_dbm<evdo_dbm){
				signalDbm=cdma_dbm;
			}else{
				signalDbm=evdo_dbm;
			}
		}
		return signalDbm;
	}

	/**
	 * Returns a dBm signal value rather than an ordering. A SignalStrength source takes precedence
	 * over the cell itself. Null inputs, unhandled types or a null signal object leave -1.
	 */
	@Override
	@SuppressLint("NewApi")
	public int compare(Object cell, Object source) {
		int signalStrength=-1;
		if (source!=null && (source instanceof SignalStrength)){
			signalStrength=getStrengthDbm((SignalStrength)source);
		}else if (cell!=null){
			if (cell instanceof NeighboringCellInfo){
				// The neighbor RSSI is returned as-is, without the ASU conversion used elsewhere.
				signalStrength=((NeighboringCellInfo)cell).getRssi();
			}else if (Build.VERSION.SDK_INT>=17){
				if (cell instanceof CellInfoGsm){
					final CellSignalStrengthGsm cellSignalStrengthGsm=((CellInfoGsm)cell).getCellSignalStrength();
					if (cellSignalStrengthGsm!=null){
						signalStrength=cellSignalStrengthGsm.getDbm();
					}
				}else if (cell instanceof CellInfoCdma){
					final CellSignalStrengthCdma cellSignalStrengthCdma=((CellInfoCdma)cell).getCellSignalStrength();
					if (cellSignalStrengthCdma!=null){
						signalStrength=cellSignalStrengthCdma.getDbm();
					}
				}else if (cell instanceof CellInfoLte){
					final CellSignalStrengthLte cellSignalStrengthLte=((CellInfoLte)cell).getCellSignalStrength();
					if (cellSignalStrengthLte!=null){
						signalStrength=cellSignalStrengthLte.getDbm();
					}
				}else if (Build.VERSION.SDK_INT>=18 && (cell instanceof CellInfoWcdma)){
						final CellSignalStrengthWcdma cellSignalStrengthWcdma=((CellInfoWcdma)cell).getCellSignalStrength();
						if (cellSignalStrengthWcdma!=null){
							signalStrength=cellSignalStrengthWcdma.getDbm();
						}
				}
			}
		}
		return signalStrength;
	}

	/**
	 * Rejects -1, Integer.MAX_VALUE and 268435455 for any identity field. Zero passes here and is
	 * screened by the callers, which require at least one nonzero field.
	 */
	private static boolean isValidCellValue(int value){
		return (value!=-1 && value!=Integer.MAX_VALUE && value!=268435455);
	}
	@Override
	@SuppressLint("NewApi")
	public CellEntry createEntry(Object cell, long nowTimeMillis,String key,int signalStrength) {
		CellLocationRecord cellInfo=new CellLocationRecord(cell,key,nowTimeMillis,signalStrength);
		if (cell instanceof CdmaCellLocation){
			CdmaCellLocation cdmaCellLocation=(CdmaCellLocation)cell;
			final int latitude=cdmaCellLocation.getBaseStationLatitude();
			final int longitude=cdmaCellLocation.getBaseStationLongitude();
			if (latitude!=Integer.MAX_VALUE && longitude!=Integer.MAX_VALUE){
				cellInfo.setLocation(latitude*90d/(1296000d),longitude*90d/1296000d);
			}else{
				cellInfo.setLocation(0, 0);
			}
		}else if (Build.VERSION.SDK_INT>=17){
			if (cell instanceof CellInfoCdma){
				final CellIdentityCdma cellIdentity=((CellInfoCdma)cell).getCellIdentity();
				final int latitude=cellIdentity.getLatitude();
				final int longitude=cellIdentity.getLongitude();
				if (latitude!=Integer.MAX_VALUE && longitude!=Integer.MAX_VALUE){
					cellInfo.setLocation(latitude*90d/(1296000d),longitude*90d/1296000d);
				}else{
					cellInfo.setLocation(0, 0);
				}
			}
		}
		// Building a located record clears every entry in the inherited entries collection.
		if (cellInfo.isLocated()){
			entries.clear();
		}
		return cellInfo;
	}
	public String getCellKey() {
		return cellKey;
	}
	@Override
	@SuppressLint("NewApi")
	public String getKey(Object cell) {
		String cellId=null;
		if (cell!=null){
			if (cell instanceof GsmCellLocation){
				if (cellKey!=null){
					final GsmCellLocation gsmCellLocation=(GsmCellLocation)cell;
					final int cid=gsmCellLocation.getCid();
					final int lac=gsmCellLocation.getLac();
				    if (isValidCellValue(cid) && isValidCellValue(lac)){
				    	if (cid!=0 || lac!=0){//cid只使用低两个字节
							cellId = cellKey+"," + lac+","  + (cid& 0xffff);
					    }
				    }
				}
			}else if (cell instanceof CdmaCellLocation){
				if (cellKey!=null){
					final CdmaCellLocation cdmaCellLocation=(CdmaCellLocation)cell;
					final int systemId = cdmaCellLocation.getSystemId();
					final int networkId = cdmaCellLocation.getNetworkId();
					final int basestationId = cdmaCellLocation.getBaseStationId();
					if ( isValidCellValue(systemId) && isValidCellValue(networkId) && isValidCellValue(basestationId)){
						if (systemId !=0 || networkId !=0 || basestationId !=0){
							cellId= cellKey+ "," + systemId +","  + networkId +","  + basestationId;
						}
					}
				}
			}else if (cell instanceof NeighboringCellInfo){
				if (cellKey!=null){
					final NeighboringCellInfo neighboringCellInfo=(NeighboringCellInfo)cell;
					final int cid=neighboringCellInfo.getCid();
					final int lac=neighboringCellInfo.getLac();
				    if (isValidCellValue(cid) && isValidCellValue(lac)){
				    	if (cid!=0 || lac!=0){//cid只使用低两个字节
							cellId = cellKey+ "," + lac+","  + (cid& 0xffff);
					    }
				    }
				}
			}else if (Build.VERSION.SDK_INT>=17){
				// This branch, LTE and WCDMA ignore cellKey and start the key with the cell's own
				// mcc and mnc, giving "mcc,mnc,lac,cid".
				if (cell instanceof CellInfoGsm){
					final CellIdentityGsm gsmCellIdentity=((CellInfoGsm)cell).getCellIdentity();
					final int mcc=gsmCellIdentity.getMcc();
					final int mnc=gsmCellIdentity.getMnc();
					final int lac=gsmCellIdentity.getLac();
					final int cid=gsmCellIdentity.getCid();
					if (isValidCellValue(mcc) && isValidCellValue(mnc) && isValidCellValue(lac) && isValidCellValue(cid)){
						if (cid !=0 || lac !=0){
							cellId= mcc +"," + mnc +","  + lac +","  + (cid & 0xffff);
						}
					}
				}else if (cell instanceof CellInfoCdma){
					if (cellKey!=null){
						final CellIdentityCdma cdmaCellIdentity=((CellInfoCdma)cell).getCellIdentity();
						final int systemId = cdmaCellIdentity.getSystemId();
						final int networkId = cdmaCellIdentity.getNetworkId();
						final int basestationId = cdmaCellIdentity.getBasestationId();
						if ( isValidCellValue(systemId) && isValidCellValue(networkId) && isValidCellValue(basestationId)){
							if (systemId !=0 || networkId !=0 || basestationId !=0){
								cellId= cellKey+ "," + systemId +","  + networkId +","  + basestationId;
							}
						}
					}
				}else if (cell instanceof CellInfoLte){
					final CellIdentityLte cellIdentityLte=((CellInfoLte)cell).getCellIdentity();
					final int mcc=cellIdentityLte.getMcc();
					final int mnc=cellIdentityLte.getMnc();
					final int tac=cellIdentityLte.getTac();
					final int ci=cellIdentityLte.getCi();
					if (isValidCellValue(mcc)&& isValidCellValue(mnc)&& isValidCellValue(tac)&& isValidCellValue(ci)){
						// The LTE ci is kept whole; only GSM-style cid values are masked to 16
						// bits.
						if (ci != 0 || tac != 0){
							cellId = mcc+","  + mnc + ","  + tac + ","  + ci;
						}
					}
				}else if (Build.VERSION.SDK_INT>=18 && (cell instanceof CellInfoWcdma)){
					final CellIdentityWcdma wcdmaCellIdentity=((CellInfoWcdma)cell).getCellIdentity();
					final int mcc=wcdmaCellIdentity.getMcc();
					final int mnc=wcdmaCellIdentity.getMnc();
					final int lac=wcdmaCellIdentity.getLac();
					final int cid=wcdmaCellIdentity.getCid();
					if (isValidCellValue(mcc) && isValidCellValue(mnc) && isValidCellValue(lac) && isValidCellValue(cid)){
						if (cid !=0 || lac !=0){
							cellId= mcc +"," + mnc +","  + lac +","  + (cid & 0xffff);
						}
					}
				}
			}
		}
		return cellId;
	}

	/**
	 * A non-null prefix must be set before GSM, CDMA or neighboring cells can produce keys.
	 */
	public void setCellKey(final String cellKey) {
		this.cellKey=cellKey;
	}
}
