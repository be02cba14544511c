/*
 * Supplies one fixed block of text to the engine through the input callback.
 */
package com.velvalia.ejttsplayer;

import com.velvalia.ejtts.ByteBuffer;
import com.velvalia.ejtts.ITTSInputTextProc;
import com.velvalia.ejtts.LongInt;

import java.io.UnsupportedEncodingException;

class InputText implements ITTSInputTextProc {
	/**
	 * Static, so the count is shared by every InputText in the process: once any instance has
	 * answered a call, all later calls report size 0.
	 */
	public static int nCount = 0;

	@Override
	public int callBackProc(ByteBuffer buf, LongInt iTextSize) {
		String pBuffer = "赛迪网讯】2月23日消息，据国外媒体报道，互联网安全公司Webroot日前公布的调查结果显示，Web 2.0应用是企业今年的最大安全威胁。Webroot对来自美国、英国和澳大利亚的803名IT从业人员进行了调查，结果发现，80%的被调查者表示，Web 2.0应用今年将对他们所在企业造成最严重的安全威胁。73%表示，与基于电子邮件的威胁相比，基于Web的威胁管理起来更困难。此外，25%表示，企业容易遭受Windows系统漏洞的攻击，24%表示容易遭受客户端软件漏洞攻击，24%表示容易遭受浏览器漏洞攻击。调查还发现，在已经部署了严密安全防线的企业中，仍有60%遭遇过病毒攻击，57%遭受过间谍软件，47%遭遇过钓鱼攻击，35%遭遇过黑客劫持。";

		buf.arrBytes = pBuffer.getBytes();

		try {
			// The reported size is the UTF-8 byte length of the string.
			byte[] pBuffer1 = pBuffer.getBytes("UTF-8");
			// the text is handed over only on the first call
			if(nCount <= 0){
				iTextSize.nValue = pBuffer1.length;
			}else{
				iTextSize.nValue = 0;
			}
			nCount++;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
