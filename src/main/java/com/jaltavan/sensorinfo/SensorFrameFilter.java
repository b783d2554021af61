/*
 * Parses the gateway byte stream into frames, decodes each reading into the static
 * SensorCollection.SensorData fields and announces it with an Android broadcast. SocketInputThread
 * hands each buffer it reads to FrameFilter, which runs a state machine over start byte 0xFE, a
 * type byte, LEN, two command bytes, LEN-6 data bytes and end byte 0x0A. The data bytes hold an
 * error flag, the payload, the group id and the sid. Broadcasts go out only after setAction sets a
 * non-null prefix, and they use the Context given to the first getinstance call.
 */
package com.jaltavan.sensorinfo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SensorFrameFilter {
	private static final String TAG = "SensorFrameFilter";
	/**
	 * Parser state ids, not wire bytes; inside this class SOF1 and EOF mean these states, so the
	 * frame's own bytes are always compared with SensorInfoCMD.SOF1 and SensorInfoCMD.EOF.
	 */
	private static final byte SOF1 = 0x01;
	private static final byte SOF2 = 0x02;
	private static final byte LEN = 0x03;
	private static final byte CMD1 = 0x04;
	private static final byte CMD2 = 0x05;
	private static final byte DATA = 0x06;
	private static final byte EOF = 0x07;
	private static final byte RNode = 0x00;
	private static final byte RProtocol = 0x01;
	private static final byte RNodeProtocol = 0x02;
	private static final byte ROnline = 0x03;
	/**
	 * Single filter created by the first getinstance call.
	 */
	private static SensorFrameFilter instance = null;
	private Context context;
	/**
	 * Broadcast action prefix; static, so setAction on any reference changes it for all, and null
	 * turns broadcasting off.
	 */
	private static String action = null;
	public void setAction(String action)
	{
		SensorFrameFilter.action=action;
	}
	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	static public SensorFrameFilter getinstance(Context context) {

		if (instance == null)
			instance = new SensorFrameFilter(context);
		return instance;
	}

	private SensorFrameFilter(Context context) {
		this.context = context;
	}

	/**
	 * Static scratch frame; fields from an earlier frame, DATA included, stay until overwritten,
	 * which is why the EOF step checks DATA's length against LEN again.
	 */
	private static SensorInfoCMD.ResponseCMD response = new SensorInfoCMD.ResponseCMD();

	/**
	 * Parses the first len bytes of recString. The state restarts at SOF1 on every call, so only
	 * frames wholly inside one buffer are decoded and a frame cut at the buffer's end is dropped.
	 */
	public void FrameFilter(byte[] recString, int len) {

		int index = 0;
		byte[] sensordata; // copy DATA buffer;
		int frmlen = 0; // frame length;
		byte status = SOF1;
		// Each pass consumes one byte; the DATA step skips ahead by moving index and len together.
		while (len-- > 0) {

			byte ch = recString[index++];
			switch (status) {
			// start frame
			case SOF1:
				// Bytes before 0xFE are skipped, which lets the parser resync after noise.
				if (ch == SensorInfoCMD.SOF1) {
					status = SOF2;
					response.SOF1 = ch;
				}
				break;
			// type frame
			case SOF2:
				// Accepts 0xE0 to 0xFF; any other byte drops back to waiting for a start byte, and
				// that byte is not itself rechecked as a start.
				if ((ch & 0xe0) == 0xe0) {
					status = LEN;
					response.SOF2 = ch;
					break;
				} else {
					status = SOF1;
					break;
				}
			// len frame
			case LEN:
			
				// LEN counts the whole frame, five header bytes plus data plus the end byte, so
				// the data length is LEN-6. As a signed byte, a LEN of 0x80 or more gives a
				// negative length and the DATA step drops the frame.
				response.LEN = ch;
				status = CMD1;
				
				break;
			// cmd1 frame
			case CMD1:
				
				
				response.CMD1 = ch;	
				status = CMD2;
				
				break;
			// cmd2 frame
			case CMD2:
				
				
				response.CMD2 = ch;
				status = DATA;		
				break;
			// case DATA frame
			case DATA:
				
				// ch is already the first data byte, so the copy starts at index-1 and the bound
				// is len+1. Example: LEN 15 gives 9 data bytes; with 9 bytes left counting ch,
				// they are copied and index and len move by 8, so the next byte read is the end
				// byte.
				frmlen = response.LEN - 6;
				if (frmlen > 0 && frmlen <= len + 1) {
					sensordata = new byte[frmlen];
					System.arraycopy(recString, index - 1, sensordata, 0,
							frmlen);
					response.DATA = sensordata;
					index = index + frmlen - 1;
					len = len - frmlen + 1;
					status = EOF;
				} else {
					// No data bytes, or fewer bytes left than LEN promises: the frame is dropped
					// and the search for a start byte begins again.
					status = SOF1;
				}
				break;
			// end frame
			case EOF:
			
				// Three data bytes at least are needed for the error flag, group id and sid; any
				// byte other than 0x0A discards the frame.
				if (ch == SensorInfoCMD.EOF && response.DATA != null
						&& response.LEN - 6 >= 3
						&& response.DATA.length >= response.LEN - 6) {
					byte errflg = response.DATA[0];
					byte gid = 0;
					byte sid = 0;
					int sdatalen = 0;
					byte[] sData = null;
					byte type = 0;
					// The payload sits between the flag and the two trailing ids. Example: 9 data
					// bytes give gid at DATA[7], sid at DATA[8] and six payload bytes from
					// DATA[1].
					sdatalen = response.LEN - 6;
					gid = response.DATA[sdatalen - 2];
					sid = response.DATA[sdatalen - 1];
					type = response.SOF2;
					sData = new byte[sdatalen - 3];
					System.arraycopy(response.DATA, 1, sData, 0, sdatalen - 3);	
					//error frame 
					if ((errflg & 0x80) == 0) {
						// Bit 7 clear means no error; only a work state of 0 in the low two bits
						// is decoded, and other states write nothing and send no broadcast.
						byte workStatus = (byte) (errflg & 0x03);
						switch (workStatus) {
							case 0:
								try {
								// Each case writes only its own SensorData fields; a payload
								// shorter than a case reads throws IndexOutOfBoundsException,
								// caught below.
								switch (gid) {
									case SensorCollection.SensorID.MFS:
										SensorCollection.SensorData.SMFS.x=(short)SensorDataTools.getInt(sData,0,2);
										SensorCollection.SensorData.SMFS.y=(short)SensorDataTools.getInt(sData,2,2);
										SensorCollection.SensorData.SMFS.z=(short)SensorDataTools.getInt(sData,4,2);
										break;
									case SensorCollection.SensorID.LLUX:
										SensorCollection.SensorData.SLLUX.llux=(int)SensorDataTools.getInt(sData,0,2);
										break;
									case SensorCollection.SensorID.AIRP:
										SensorCollection.SensorData.SAIRP.airp=SensorDataTools.byte2float(sData,0,2);
									SensorCollection.SensorData.SAIRP.temp=SensorDataTools.byte2float(sData,4,2);
									
										break;
									case SensorCollection.SensorID.SHT:
										SensorCollection.SensorData.SSHT.humi=SensorDataTools.byte2float(sData,0,2);
										SensorCollection.SensorData.SSHT.temp=SensorDataTools.byte2float(sData,4,2);
										break;
									case SensorCollection.SensorID.TRAC:
										SensorCollection.SensorData.STRAC.x=(short)SensorDataTools.getInt(sData,0,2);
										SensorCollection.SensorData.STRAC.y=(short)SensorDataTools.getInt(sData,2,2);
										SensorCollection.SensorData.STRAC.z=(short)SensorDataTools.getInt(sData,4,2);
							                        break;
									case SensorCollection.SensorID.THER:
										SensorCollection.SensorData.STHER.ther=SensorDataTools.byte2float(sData,0,2);
										break;
									case SensorCollection.SensorID.RGBV:
										SensorCollection.SensorData.SRGBV.rval=sData[0];
										SensorCollection.SensorData.SRGBV.gval=sData[1];
										SensorCollection.SensorData.SRGBV.bval=sData[2];
										break;
									case SensorCollection.SensorID.TRACL:
										SensorCollection.SensorData.STRACL.x=sData[0];
										SensorCollection.SensorData.STRACL.y=sData[1];
										SensorCollection.SensorData.STRACL.z=sData[2];
										break;
									case SensorCollection.SensorID.IRDS:
										// A 0xFF byte, read as -1, keeps the previous status
										// instead of storing it.
										if(sData[0]!=-1)
										SensorCollection.SensorData.SIRDS.status=sData[0];
										break;
									case SensorCollection.SensorID.RSIR:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SRSIR.status=sData[0];
										break;
									case SensorCollection.SensorID.SNOW:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SSNOW.status=sData[0];
										break;
									case SensorCollection.SensorID.SHK:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SSHK.status=sData[0];
										break;
									case SensorCollection.SensorID.SMOG:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SSMOG.status=sData[0];
										break;
									case SensorCollection.SensorID.MCPH:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SMCPH.mic=sData[0];
										if(sData[1]!=-1)
										SensorCollection.SensorData.SMCPH.phs=sData[1];
										break;
									case SensorCollection.SensorID.HALL:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SHALL.door=sData[0];
										if(sData[1]!=-1)
										SensorCollection.SensorData.SHALL.hall=sData[1];
										break;
									case SensorCollection.SensorID.IRFS:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SIRFS.status=sData[0];
										break;
									case SensorCollection.SensorID.TCIR:
										if(sData[0]!=-1)
										SensorCollection.SensorData.STCIR.irfs=sData[0];
										if(sData[1]!=-1)
										SensorCollection.SensorData.STCIR.touch=sData[1];
										break;
	
									case SensorCollection.SensorID.YS17:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SYS17.status=sData[0];
										break;
									case SensorCollection.SensorID.TRACKING:
										// Only the first byte is checked; once it is not 0xFF,
										// both left and right are written.
										if(sData[0]!=-1){
											SensorCollection.SensorData.STRACKING.left=sData[0];
											SensorCollection.SensorData.STRACKING.right=sData[1];
										}
										break;
									case SensorCollection.SensorID.LEDB:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SLEDB.buzzer=sData[0];
										if(sData[1]!=-1)
										SensorCollection.SensorData.SLEDB.led=sData[1];
										break;
									case SensorCollection.SensorID.DMOTO:
										if(sData[0]!=-1)
										SensorCollection.SensorData.SDMOTO.status=sData[0];
										break;
									case SensorCollection.SensorID.DIP:
										SensorCollection.SensorData.SDIP.angle=SensorDataTools.byte2float(sData,0,2);
										break;
									case SensorCollection.SensorID.AFLW:
										// DUST, PRES, IRCJ and UVB use the same call and factor of
										// 1000; CO2 uses the call without the factor.
										SensorCollection.SensorData.SAFLW.i=1000*SensorDataTools.byte2float(sData,0,5);
										break;
									case SensorCollection.SensorID.DUST:
										SensorCollection.SensorData.SDUST.dust=1000*SensorDataTools.byte2float(sData,0,5);
										break;
									case SensorCollection.SensorID.PRES:
										SensorCollection.SensorData.SPRES.press=1000*SensorDataTools.byte2float(sData,0,5);
										break;
									case SensorCollection.SensorID.IRCJ:
										SensorCollection.SensorData.SIRCJ.distance=1000*SensorDataTools.byte2float(sData,0,5);
										break;
									case SensorCollection.SensorID.UVB:
										SensorCollection.SensorData.SUVB.uvb=1000*SensorDataTools.byte2float(sData,0,5);
										break;
									case SensorCollection.SensorID.DF940:
										SensorCollection.SensorData.SDF940.df940=(int)SensorDataTools.getInt(sData,0,4);
										break;
									case SensorCollection.SensorID.CO2:
										SensorCollection.SensorData.SCO2.co2=SensorDataTools.byte2float(sData,0,5);
										break;
									// The SH_ cases store the first byte as is, without the 0xFF
									// check used above.
									case SensorCollection.SensorID.SH_ALV3:
										SensorCollection.SensorData.DAT_SH_ALV3.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_DLC:
										SensorCollection.SensorData.DAT_SH_DLC.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_DC:
										SensorCollection.SensorData.DAT_SH_DC.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_LDE:
										SensorCollection.SensorData.DAT_SH_LDE.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_QJS:
										SensorCollection.SensorData.DAT_SH_QJS.status=sData[0];										
										break;
									case SensorCollection.SensorID.SH_RSIR:
										SensorCollection.SensorData.DAT_SH_RSIR.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_VTD:
										SensorCollection.SensorData.DAT_SH_VTD.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_WED:
										SensorCollection.SensorData.DAT_SH_WED.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_SBE:
										SensorCollection.SensorData.DAT_SH_SBE.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_IFD:
										SensorCollection.SensorData.DAT_SH_IFD.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_LAMP:
										SensorCollection.SensorData.DAT_SH_LAMP.status=sData[0];
										break;
									case SensorCollection.SensorID.SH_CURTAIN:
										SensorCollection.SensorData.DAT_SH_CURTAIN.status=sData[0];
										break;
									case SensorCollection.SensorID.RFID_125K:
										// The whole payload becomes the card number.
										SensorCollection.SensorData.DAT_RFID_125K.number=SensorDataTools.bytesToHexString(sData);
										break;
									case SensorCollection.SensorID.RFID_13560K:
										SensorCollection.SensorData.DAT_RFID_13560K.number=SensorDataTools.bytesToHexString(sData);
										break;
									case SensorCollection.SensorID.RFID_900M:
										SensorCollection.SensorData.DAT_RFID_900M.number=SensorDataTools.bytesToHexString(sData);
										break;
									case SensorCollection.SensorID.RFID_2400M:
										SensorCollection.SensorData.DAT_RFID_2400M.number=SensorDataTools.bytesToHexString(sData);
										break;

									default :
										// An unknown group id returns from the method, so later
										// frames in this buffer are not parsed and no broadcast is
										// sent.
										return;
									}
								} catch (IndexOutOfBoundsException e) {
									// Fields written before the failing read keep their new
									// values; the break leaves the work-state switch and skips the
									// broadcast.
									Log.e(TAG, "Sensor data too short! Sensor ID:" + gid);
									break;
								}
								if(action!=null){
								Intent intent=new Intent();
								// The group id is appended as a signed decimal: with prefix P, MFS
								// gives P5 and DIP gives P-96. The gid, type and sid extras are
								// byte values.
								intent.setAction(action+gid);
								intent.putExtra("gid",gid );
								intent.putExtra("type",type);
								intent.putExtra("sid", sid);
								context.sendBroadcast(intent);
								}
								else
									Log.i(TAG,"your action is null, the Broadcast will not work!") ;
								break;
								
						}
					} else {
						// The low seven bits carry the error id; no fields are written and no
						// broadcast is sent.
						Log.e(TAG, "Sensor error! Error ID:" + (errflg & 0x7f));
					}

				}
				// Every byte taken in the end-of-frame state, valid or not, restarts the search
				// for a start byte.
				status = SOF1;
				break;
			default:
				break;
			}
		}
	}

}
