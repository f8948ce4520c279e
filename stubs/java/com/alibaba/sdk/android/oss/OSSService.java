/*
 * Stand-in for the Aliyun OSS SDK's OSSService: the settings every object request uses; the host id is
 * the base URL ("host:port/path" or with a scheme) (com.alibaba.sdk.android.oss), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ObjectMeta;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {
    private ClientConfiguration configuration = new ClientConfiguration();
    private String hostId;
    private TokenGenerator tokenGenerator;

    public void setApplicationContext(Context context) {
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
        this.tokenGenerator = tokenGenerator;
    }

    public void setCustomStandardTimeWithEpochSec(long epochSec) {
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    public ObjectMeta getOssMeta(OSSBucket bucket, String objectKey) throws OSSException {
        return new OSSFile(this, bucket, objectKey).getMeta();
    }

    public ClientConfiguration getClientConfiguration() {
        return configuration;
    }

    public String getHostId() {
        return hostId;
    }

    public TokenGenerator getTokenGenerator() {
        return tokenGenerator;
    }
}
