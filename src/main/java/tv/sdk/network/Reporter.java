package tv.sdk.network;

public interface Reporter {
  public void onMessage(String info);

  void logEvent(String ec, long count, String ea, int classify, String el, String info,
      String extra);

  /**
   * @param ec 错误分类
   * @param type 错误类型
   * @param code 错误码
   * @param info 错误详情
   * @param extra 扩展
   */
  void logError(String ec, String type, int code, String info, String extra);

  /**
   * 信息配对
   */
  void logPair(String tag, String group, String extra);

  void flush();
}
