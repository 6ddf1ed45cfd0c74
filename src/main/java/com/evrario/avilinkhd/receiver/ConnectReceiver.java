/*
 * Reacts to network-change broadcasts by rechecking NAT details in the background. When the device
 * is online, the app is in the SP7Manager login state and P2P is open, a new thread does three
 * things in order: it refreshes the device list, fetches server info, and runs a STUN query
 * against the server's two STUN endpoints. If the NAT type differs from the one stored on the
 * SP7Manager singleton, it stores the new type and address there and raises its changed flag.
 */
package com.evrario.avilinkhd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.NetStatusUtil;
import com.hik.stunclient.StunClient;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;

/**
 * <网络状态变化广播接收者>
 */
public class ConnectReceiver extends BroadcastReceiver
{
	private static final String TAG = "ConnectReceiver";
	
	private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	public ConnectReceiver()
	{
		super();
	}
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		if( NetStatusUtil.isNetConnectivity() )
		{
			// The online check above runs first, so a broadcast that arrives while offline returns
			// before the action is examined.
			if( intent == null || !intent.getAction().equals(CONNECTIVITY_CHANGE) )
			{
				return;
			}
			
			CustomLog.printLogI(TAG, "网络发生变化");
			if( SP7Manager.SHIPIN7_LOGIN == SP7Manager.getInstance().getLoadSP7State()
			&& CustomApplication.mIsP2POpen )
			{
				// Android calls onReceive on the main thread, so the device refresh, the server
				// query and the STUN query run on a separate thread.
				new Thread()
				{
					public void run()
					{
						try
						{
							//刷新设备列表
							SP7Manager.getInstance().refreshDevicesList(true);
							//获取服务器信息
							ServerInfo serverInfo = SP7Manager.getInstance().getServerInfo(true);
							// Without server info there are no STUN addresses to query, so the NAT
							// check is skipped.
							if(null == serverInfo)
							{
								return;
							}
							//获取NAT类型
							int nNatType = StunClient.getInstance().stunGetNATType(NetStatusUtil.getLocalIpAddress(),
																				   serverInfo.getStun1Addr(), (short)serverInfo.getStun1Port(),
																				   serverInfo.getStun2Addr(), (short)serverInfo.getStun2Port());
							
							//NAT类型发生改变则更新NAT类型和地址
							if( nNatType != SP7Manager.getInstance().getNaTType() )
							{
								// These three are set together and only on a change, and the
								// address is read from StunClient after the type query has run.
								SP7Manager.getInstance().setNaTType(nNatType);
								SP7Manager.getInstance().setNaTAddress(StunClient.getInstance().stunGetNATIP());
								SP7Manager.getInstance().setNatTypeChanged(true);
							}
						}
						catch(Exception exception)
						{
							// Any failure only prints the trace and the thread ends, leaving the
							// stored NAT state as it was.
							exception.printStackTrace();
						}
					}
				}.start();
			}	
		}
	}
}
