/*
 * Public-field holder for temporary storage credentials plus bucket, region, upload and download
 * hosts, token, and expiry and server times.
 */
package com.wellevia.pinchface.model;

import com.wellevia.pinchface.annotation.Keep;

@Keep
public class CredentialVo {

  @Keep
  public static class CosPathBean {

    /**
     * Path for the face image, nested under cosPath.
     */
    public String faceImg;
  }

  public long expiredTime;
  public CosPathBean cosPath;
  public String bucket;
  public String region;
  public String tmpSecretId;
  public String tmpSecretKey;
  public String downloadHost;
  public String uploadHost;
  public String token;
  public long serverTime;
  public String appId;
}
