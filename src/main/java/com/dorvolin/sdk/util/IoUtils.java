/*
 * Closes a Closeable, ignoring null and printing, rather than throwing, any IOException.
 */
package com.dorvolin.sdk.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO工具类
 */
public class IoUtils
{
  /**
   * 关闭输入输出流
   * @param closeable IO
   */
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable != null)
    {
      try
      {
        closeable.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        closeable = null;
      }
    }
  }
}
