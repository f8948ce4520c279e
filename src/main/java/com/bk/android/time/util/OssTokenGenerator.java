package com.bk.android.time.util;

import android.util.Base64;

import com.alibaba.sdk.android.oss.model.TokenGenerator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs OSS requests with the key pair OssServiceUtil.configure stored: "keyId:signature", the
 * signature being the Base64 HMAC-SHA1 of the content with the secret.
 */
/*package*/ final class OssTokenGenerator implements TokenGenerator {
	@Override
	public String generateToken(String contentToSign) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(OssServiceUtil.accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
			byte[] signature = mac.doFinal(contentToSign.getBytes("UTF-8"));
			return OssServiceUtil.accessKeyId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
