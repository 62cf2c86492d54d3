package com.syvonia.fenravel.entity.diy;

/**
 * OSS 临时访问凭证（/api/client/alioss/generateStsAccessKey）
 */
public class OssAccessKeyInfo {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
}
