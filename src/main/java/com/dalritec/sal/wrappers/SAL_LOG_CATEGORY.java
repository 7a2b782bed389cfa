/*
 * Wraps five log categories as singleton instances whose int codes all come from SALJNI getters,
 * so each code is whatever those calls return during class initialization. toString() gives the
 * constant's name and swigValue() its code, and swigToEnum turns a code back into an instance.
 */
package com.dalritec.sal.wrappers;

public final class SAL_LOG_CATEGORY {
  public final static SAL_LOG_CATEGORY SAL_LOG_CATEGORY_NONE = new SAL_LOG_CATEGORY("SAL_LOG_CATEGORY_NONE", SALJNI.SAL_LOG_CATEGORY_NONE_get());
  public final static SAL_LOG_CATEGORY SAL_LOG_CATEGORY_ERROR = new SAL_LOG_CATEGORY("SAL_LOG_CATEGORY_ERROR", SALJNI.SAL_LOG_CATEGORY_ERROR_get());
  public final static SAL_LOG_CATEGORY SAL_LOG_CATEGORY_INFO = new SAL_LOG_CATEGORY("SAL_LOG_CATEGORY_INFO", SALJNI.SAL_LOG_CATEGORY_INFO_get());
  public final static SAL_LOG_CATEGORY SAL_LOG_CATEGORY_DEBUG = new SAL_LOG_CATEGORY("SAL_LOG_CATEGORY_DEBUG", SALJNI.SAL_LOG_CATEGORY_DEBUG_get());
  public final static SAL_LOG_CATEGORY SAL_LOG_CATEGORY_ALL = new SAL_LOG_CATEGORY("SAL_LOG_CATEGORY_ALL", SALJNI.SAL_LOG_CATEGORY_ALL_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The index shortcut applies only when a code equals its position in swigValues. Otherwise every
   * entry is scanned in order, so with duplicate codes the earliest-listed constant wins, and an
   * unmatched code throws IllegalArgumentException.
   */
  public static SAL_LOG_CATEGORY swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_LOG_CATEGORY.class + " with value " + swigValue);
  }

  private SAL_LOG_CATEGORY(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Also sets swigNext to the code plus one, so a following one-argument constant would continue
   * numbering from here.
   */
  private SAL_LOG_CATEGORY(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_LOG_CATEGORY(String swigName, SAL_LOG_CATEGORY swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SAL_LOG_CATEGORY[] swigValues = { SAL_LOG_CATEGORY_NONE, SAL_LOG_CATEGORY_ERROR, SAL_LOG_CATEGORY_INFO, SAL_LOG_CATEGORY_DEBUG, SAL_LOG_CATEGORY_ALL };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
