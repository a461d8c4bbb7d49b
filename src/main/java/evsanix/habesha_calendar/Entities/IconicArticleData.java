/*
 * Keeps iconic articles in the local SQLite table ICONIC_ARTICLES_TABLE through HabeshaDb, and
 * sends create, update, approve and delete requests to IconicArticleCloud as key/value maps. Each
 * cloud call first builds a HashMap holding only the columns that action writes. Local inserts
 * instead use a full ContentValues row from getContentValueObject. syncArticleToLocal merges a
 * downloaded article list into the table, keeps the user's local deletions and schedules alarms
 * for newly inserted articles. The cloud methods and bindAllArticles need the three-argument
 * constructor, because only it creates the cloud helper.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Classes.AlarmManagement;
import evsanix.habesha_calendar.Enums.DashMessageEnum;
import evsanix.habesha_calendar.Enums.IconicArticleEnum;
import evsanix.habesha_calendar.Models.IconicArticleModel;

import java.util.ArrayList;
import java.util.HashMap;

public class IconicArticleData  extends CommonFields {

  public static final String TABLE_NAME = "ICONIC_ARTICLES_TABLE";
  public static final String COLUMN_ID = "id";
  public static final String COLUMN_THEME = "thm";
  public static final String COLUMN_PLACE = "pl";
  public static final String COLUMN_EVENT_DATE = "evd";
  public static final String COLUMN_IMAGE_URL = "iUrl";
  public static final String COLUMN_VIDEO_URL = "vUrl";
  public static final String COLUMN_WEB_URL = "wUrl";
  public static final String COLUMN_DETAIL = "dtl";
  public static final String COLUMN_SHOW_FROM = "frD";
  public static final String COLUMN_SHOW_TO = "toD";

  /**
   * After the ten named columns come fourteen more, cb through ntfy, which this class names only
   * by raw string, so renaming one means changing every literal below as well as this schema.
   */
  public static final String CREATE_ICONIC_ARTICLES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
          " id INTEGER PRIMARY KEY," +
      "thm TEXT," +
      " pl TEXT," +
      " evd DATE," +
      " iUrl TEXT," +
      " vUrl TEXT," +
      " wUrl TEXT," +
      " dtl TEXT," +
      " frD DATE," +
      " toD DATE," +
      " cb TEXT," +
      " cImei TEXT," +
      " cd DATE," +
      " ub TEXT," +
      " uImei TEXT," +
      " ud DATE," +
      " ab TEXT," +
      " aImei TEXT," +
      " ad DATE," +
      " db TEXT," +
      " dImei TEXT," +
      " dd DATE," +
      " st INTEGER," +
      " ntfy INTEGER" +
      " )";

  private HabeshaDb db;
  private IconicArticleCloud iac;

  public IconicArticleData(Context context){db = new HabeshaDb(context);}
  public IconicArticleData(Context context, Window win, ProgressBar pgs){
    this(context);
    iac = new IconicArticleCloud(context, pgs, win);
  }
  private String[] getAllFields(){
    return new String[] {COLUMN_ID,COLUMN_THEME,COLUMN_PLACE,COLUMN_EVENT_DATE,
        COLUMN_IMAGE_URL,COLUMN_VIDEO_URL,COLUMN_WEB_URL,COLUMN_DETAIL,COLUMN_SHOW_FROM,
        COLUMN_SHOW_TO,"cb","cImei","cd", "ub", "uImei",
        "ud", "ab", "aImei","ad","db","dImei",
        "dd","st", "ntfy",};
  }

  /**
   * Narrower projection used by getArticleData; it includes st because syncArticleToLocal reads
   * that column to decide whether a stored row may be updated.
   */
  private String[] getClientFields(){
    return new String[] {COLUMN_ID, COLUMN_THEME, COLUMN_PLACE,
        COLUMN_EVENT_DATE, COLUMN_IMAGE_URL, COLUMN_VIDEO_URL, COLUMN_WEB_URL, COLUMN_DETAIL,
        COLUMN_SHOW_FROM, COLUMN_SHOW_TO, "st", "ntfy",};
  }

  /**
   * Inserts only when no row with the model's id exists, and returns 0 when the id is already
   * stored. Any failure, including a null show-from, show-to or created date that
   * getContentValueObject cannot convert, is rethrown as a new SQLiteException.
   */
  public long saveNewArticleData(IconicArticleModel model) throws  SQLiteException  {
    try  {
      ContentValues cv = getContentValueObject(model);
      Cursor check = getArticleData((int) cv.get(COLUMN_ID));

      if(check == null || check.getCount() < 1){
        return db.saveRowData(TABLE_NAME, cv);
      }else return 0;
    }catch (Exception ex){
      throw new SQLiteException();
    }
  }

  public void saveNewArticleCloud(IconicArticleModel iam){
    HashMap<String, Object> hashMap = getHashMapObjectSave(iam);
    iac.saveNewArticle(hashMap);
  }

  public void saveNewArticleCloud(IconicArticleModel iam, Bitmap bmp, int id){
    HashMap<String, Object> hashMap = getHashMapObjectSave(iam);
    iac.saveNewArticle(hashMap, bmp, id);
  }

  /**
   * The update map leaves out the image URL; the bitmap and document id go to the cloud helper
   * separately.
   */
  public void updateArticleCloud(IconicArticleModel iam, Bitmap bmp, String documentId){
    HashMap<String, Object> hashMap = getHashMapObjectUpdate(iam);
    iac.getAndUpdateArticleCloud(hashMap, bmp, documentId);
  }

  public void updateArticleCloud(IconicArticleModel iam){
    HashMap<String, Object> hashMap = getHashMapObjectUpdate(iam);
    iac.updateArticleCloudData(hashMap, iam.documentId);
  }

  public void approveArticleCloud(IconicArticleModel iam){
    HashMap<String, Object> hashMap = getHashMapObjectApprove(iam);
    iac.approveArticleCloudData(hashMap, iam.documentId);
  }

  public void deleteArticleCloud(IconicArticleModel iam){
    HashMap<String, Object> hashMap = getHashMapObjectDelete(iam);
    iac.deleteArticleCloudData(hashMap, iam.documentId);
  }

  /**
   * Returns a cursor over the rows with this id, limited to the client columns; the caller is
   * responsible for closing it.
   */
  public Cursor getArticleData(int id)  {
    try  {
      return db.getRowData(TABLE_NAME, getClientFields(), COLUMN_ID, id);
    }catch (Exception ex){
      throw new SQLiteException();
    }
  }

  public Cursor getAllArticles(){
    return null;
  }

  public void bindAllArticles(ListView lv){
    iac.bindAllArticles(lv);
  }

  /**
   * Merges cloud articles into the table one at a time: existing rows may get a new status, and
   * missing rows are inserted and may get an alarm. The first error stops the loop and is rethrown
   * as SQLiteException, so articles processed earlier stay written.
   */
  public void syncArticleToLocal(ArrayList<IconicArticleModel> articles, Context context)throws SQLiteException {
    try{

      for(IconicArticleModel article : articles){
        Cursor curArticle = getArticleData(article.getId());
        long respArt = -1;

        // The row's status is read and the cursor closed before any write to the same table.
        if(curArticle != null && curArticle.getCount() >0){
          curArticle.moveToNext();
          int status = curArticle.getInt(curArticle.getColumnIndex("st"));
          curArticle.close();
          // A row marked ClientDeleted keeps that status, so a deletion or clear made on the
          // device survives later syncs. Otherwise only st is overwritten from the cloud copy, and
          // every other local column stays as it was.
          if(status != IconicArticleEnum.ClientDeleted.ordinal()){
            ContentValues cv2 = new ContentValues();
            cv2.put("st", article.getSt());
            respArt = db.updateRow(TABLE_NAME, cv2, COLUMN_ID, article.getId());
          }
        }else{
          if(curArticle != null) curArticle.close();
          // Articles still in New status are not copied locally; any other status is inserted as a
          // full row.
          if(article.getSt() != IconicArticleEnum.New.ordinal()){
            ContentValues cv = this.getContentValueObject(article);
            respArt = db.saveRowData(TABLE_NAME, cv);

            //notification
            SharedPreferences sp = context.getSharedPreferences("com.habeshabreweries.calendar.NOTIFY_ICONIC_ARTICLE", Context.MODE_PRIVATE);
            // Notifications count as on when this preference has never been written.
            boolean isNotify =  sp.getBoolean("com.habeshabreweries.calendar.NOTIFY_ICONIC_ARTICLE", true);

            // An alarm is set only when the insert returned a positive row id and the article's
            // ntfy is 1. Articles already stored take the update branch, so a repeated sync does
            // not schedule a second alarm. The alarm fires at the show-from date.
            if(isNotify && respArt > 0){
              if(article.getNtfy() == 1){
                AlarmManagement alarmManagement = new AlarmManagement(context);
                alarmManagement.setAlarm(article.getFrD(), article.getThm(), article.getDtl(), article.getId(),
                    DashMessageEnum.IconicArticle.ordinal());
              }
            }
          }
        }
      }
    }catch (Exception ex){
      throw new SQLiteException();
    }
  }

  public Cursor getActiveArticles()  {
    // Only rows whose st equals the Published ordinal, newest show-from date first, with every
    // column including the audit fields.
    return db.getListData(TABLE_NAME, getAllFields(), "st", IconicArticleEnum.Published.ordinal(), COLUMN_SHOW_FROM + " DESC");
  }

  /**
   * Soft delete: writes the model's db, dd and st onto the existing row instead of removing it.
   * Returns HabeshaDb's update result, or -1 on any error.
   */
  public long deleteArticleUser(IconicArticleModel model) {
    try{
      ContentValues cv = this.getContentValueDelete(model);
      return db.updateRow(TABLE_NAME, cv, COLUMN_ID, model.getId());
    }catch (Exception ex){
      return -1;
    }
  }

  /**
   * Marks every Published row as ClientDeleted. Because syncArticleToLocal neither updates nor
   * re-inserts such rows, the cleared articles stay hidden after later syncs.
   */
  public long clearAllUserArticles()  {
    try{
      String updQuery = "UPDATE " + TABLE_NAME + " SET "
          + "st" + " = " + IconicArticleEnum.ClientDeleted.ordinal()
          + " WHERE "   + "st" + " = " + IconicArticleEnum.Published.ordinal();

      return db.execRowQuery(updQuery);
    }catch (Exception ex){
      return -1;
    }
  }

  public long updateArticle(ContentValues cv, int actId) throws SQLiteException  {
    try  {
      return db.updateRow(TABLE_NAME, cv, COLUMN_ID, actId);
    }catch (Exception ex){
      throw new SQLiteException();
    }
  }

  /**
   * Full map used to create the cloud record. Like every map here it leaves out evd, and it
   * returns null for a null article.
   */
  public HashMap getHashMapObjectSave(IconicArticleModel article){
    HashMap<String, Object> hashMap = new HashMap<>();

    if(article == null){
      return null;
    }
    hashMap.put(COLUMN_ID, article.getId());
    hashMap.put(COLUMN_THEME, article.getThm());
    hashMap.put(COLUMN_PLACE, article.getPl());
    hashMap.put(COLUMN_IMAGE_URL, article.getiUrl());
    hashMap.put(COLUMN_VIDEO_URL, article.getvUrl());
    hashMap.put(COLUMN_WEB_URL, article.getwUrl());
    hashMap.put(COLUMN_DETAIL, article.getDtl());
    hashMap.put(COLUMN_SHOW_FROM, article.getFrD());
    hashMap.put(COLUMN_SHOW_TO, article.getToD());
    hashMap.put("cb", article.getCb());
    hashMap.put("cImei", article.getcImei());
    hashMap.put("cd", article.getCd());
    hashMap.put("ub", article.getUb());
    hashMap.put("uImei", article.getuImei());
    hashMap.put("ud", article.getUd());
    hashMap.put("ab", article.getAb());
    hashMap.put("aImei", article.getaImei());
    hashMap.put("ad", article.getAd());
    hashMap.put("db", article.getDb());
    hashMap.put("dImei", article.getdImei());
    hashMap.put("dd", article.getDd());
    hashMap.put("st", article.getSt());
    hashMap.put("ntfy", article.getNtfy());

    return hashMap;
  }

  /**
   * Leaves out id, image URL, creator fields and st, so an update cannot change an article's
   * status or its creator.
   */
  public HashMap getHashMapObjectUpdate(IconicArticleModel article){
    HashMap<String, Object> hashMap = new HashMap<>();

    if(article == null){
      return null;
    }
    hashMap.put(COLUMN_THEME, article.getThm());
    hashMap.put(COLUMN_PLACE, article.getPl());
    hashMap.put(COLUMN_VIDEO_URL, article.getvUrl());
    hashMap.put(COLUMN_WEB_URL, article.getwUrl());
    hashMap.put(COLUMN_DETAIL, article.getDtl());
    hashMap.put(COLUMN_SHOW_FROM, article.getFrD());
    hashMap.put(COLUMN_SHOW_TO, article.getToD());
    hashMap.put("ub", article.getUb());
    hashMap.put("uImei", article.getuImei());
    hashMap.put("ud", article.getUd());
    hashMap.put("ntfy", article.getNtfy());

    return hashMap;
  }

  /**
   * Carries only the approver fields and the new status.
   */
  public HashMap getHashMapObjectApprove(IconicArticleModel article){
    HashMap<String, Object> hashMap = new HashMap<>();

    if(article == null){
      return null;
    }
    hashMap.put("ab", article.getAb());
    hashMap.put("aImei", article.getaImei());
    hashMap.put("ad", article.getAd());
    hashMap.put("st", article.getSt());

    return hashMap;
  }

  /**
   * Carries only the deleter fields and the status, matching the local soft delete.
   */
  public HashMap getHashMapObjectDelete(IconicArticleModel article){
    HashMap<String, Object> hashMap = new HashMap<>();

    if(article == null){
      return null;
    }

    hashMap.put("db", article.getDb());
    hashMap.put("dImei", article.getdImei());
    hashMap.put("dd", article.getDd());
    hashMap.put("st", article.getSt());

    return hashMap;
  }

  /**
   * Dates are stored as their toString text. A null frD, toD or cd makes the NullPointerException
   * propagate to the caller, while a null ud, ad or dd is stored as an empty string. For example,
   * a model with only frD, toD and cd set still converts, with ud, ad and dd stored as empty text.
   */
  public ContentValues getContentValueObject(IconicArticleModel article){
    ContentValues cv = new ContentValues();

    cv.put(COLUMN_ID, article.getId());
    cv.put(COLUMN_THEME, article.getThm());
    cv.put(COLUMN_PLACE, article.getPl());
    cv.put(COLUMN_IMAGE_URL, article.getiUrl());
    cv.put(COLUMN_VIDEO_URL, article.getvUrl());
    cv.put(COLUMN_WEB_URL, article.getwUrl());
    cv.put(COLUMN_DETAIL, article.getDtl());

    try{
      cv.put(COLUMN_SHOW_FROM, article.getFrD().toString());
    }
    catch (Exception ex){
      throw ex;
    }

    try{
      cv.put(COLUMN_SHOW_TO, article.getToD().toString());
    }
    catch (Exception ex){
      throw ex;
    }

    cv.put("cb", article.getCb());
    cv.put("cImei", article.getcImei());

    try{
      cv.put("cd", article.getCd().toString());
    }
    catch (Exception ex){
      throw ex;
    }

    cv.put("ub", article.getUb());
    cv.put("uImei", article.getuImei());

    try{
      cv.put("ud", article.getUd().toString());
    }
    catch (Exception ex){
      cv.put("ud", "");
    }

    cv.put("ab", article.getAb());
    cv.put("aImei", article.getaImei());

    try {
      cv.put("ad", article.getAd().toString());
    }
    catch (Exception ex){
      cv.put("ad", "");
    }

    cv.put("db", article.getDb());
    cv.put("dImei", article.getdImei());

    try {
      cv.put("dd", article.getDd().toString());
    }
    catch (Exception ex){
      cv.put("dd", "");
    }

    cv.put("st", article.getSt());
    cv.put("ntfy", article.getNtfy());

    return cv;
  }

  /**
   * Local counterpart of getHashMapObjectDelete, without dImei; a null dd becomes an empty string.
   */
  public ContentValues getContentValueDelete(IconicArticleModel article){

    if(article == null){
      return null;
    }

    ContentValues cv = new ContentValues();

    cv.put("db", article.getDb());

    try {
      cv.put("dd", article.getDd().toString());
    }
    catch (Exception ex){
      cv.put("dd", "");
    }

    cv.put("st", article.getSt());

    return cv;
  }

  private String getSelectAllQuery(){
    return "SELECT * FROM " + TABLE_NAME;
  }
}
