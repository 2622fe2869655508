/*
 * Declares the remote data operations that LovefitImplement provides. Lookups return string maps
 * or lists of them, setters report a boolean or the raw reply, and getMedicalLib and getPhoneBooks
 * fill the local database instead of returning data. Patient, recommendation and registration
 * calls declare Exception so failures reach the caller; the rest declare no checked exceptions.
 */
package com.raldemex.interface_;

import java.util.ArrayList;
import java.util.HashMap;

public abstract interface LovefitInterface
{
  public abstract boolean getMedicalLib(int mode);

  public abstract ArrayList<HashMap<String, String>> getTestByCid(String cid);

  public abstract ArrayList<HashMap<String, String>> getTestHospByHid(String hid);

  /**
   * In the implementation, id 0 leaves out the id parameter; any other value is sent as the news
   * id.
   */
  public abstract ArrayList<HashMap<String, String>> getHotNew(int page, int id);

  public abstract HashMap<String, String> getAreaIdByName(String cname, String pname);

  public abstract boolean setUserData(String uid, String sex, String nickname, String height, String weight, int year, int month);

  public abstract boolean setUserQuestions(String uid, String tid, String content);

  public abstract ArrayList<HashMap<String, String>> getUserQuestions(String uid);

  public abstract ArrayList<HashMap<String, String>> getUserpatients(String uid)
    throws Exception;

  public abstract String setUserpatients(String uid, String username, String password, String idcardtype, String idcard, String address, String from, String realname, String gender, String birthday, String phone, String patientid)
    throws Exception;

  public abstract ArrayList<HashMap<String, String>> getRecommendDoc()
    throws Exception;

  public abstract ArrayList<HashMap<String, String>> getRecommendHosp()
    throws Exception;

  public abstract HashMap<String, String> getUserData(String uid);

  /**
   * The implementation sends the second argument as resid and the third under the key cardnum.
   */
  public abstract boolean setRegistrations(String uid, String hospID, String cradtype, String cardno, String rescecode, String hosrescode, String verifycode, String fetchtime)
    throws Exception;

  public abstract boolean getPhoneBooks(String cid);

  public abstract String resetUser(String pwd, String auth, String uid);
}
