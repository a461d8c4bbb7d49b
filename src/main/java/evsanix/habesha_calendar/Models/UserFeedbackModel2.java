/*
 * Holds one feedback record in short-named fields, defines the keys used to pass feedback values
 * as Intent extras, and hands cloud saving and list binding to UserFeedbackData2. Only the
 * three-argument constructor creates feedbackData, so saveNewFeedback and bindAllFeedback need an
 * instance built that way.
 */
package evsanix.habesha_calendar.Models;

import android.content.Context;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Entities.UserFeedbackData2;

import java.util.Date;

public class UserFeedbackModel2
{
	/* MemberVariables */
	private long id;
	private String nm;
	private int sx;
	private int ag;
	private String ph;
	private String em;
	private String fe;
	private Date fd;
	private int rt;
	private Date rd;
	private String rb;
	private String rImei;
	private String rc;
	private int st;
	/**
	 * Public and without accessors, unlike the other record fields.
	 */
	public String documentId;


	/*Reference objects*/
	private Context context;
	/**
	 * Null unless the constructor taking a Window and ProgressBar was used; the two delegating
	 * methods call it without a check.
	 */
	private UserFeedbackData2 feedbackData;

	/*Used to attach with intent*/
	public static String feedbackFlagExtra = "FEEDBACK_SENT_FLAG_EXTRA";
	/**
	 * Each key is a plain string used as an Intent extra name, so the sending and receiving
	 * screens must use the same constant.
	 */
	public static String feedbackNameExtra = "FEEDBACK_SENDER_NAME_EXTRA";
	public static String feedbackEmailExtra = "FEEDBACK_SENDER_EMAIL_EXTRA";
	public static String feedbackSexExtra = "FEEDBACK_SENDER_SEX_EXTRA";
	public static String feedbackPhoneExtra = "FEEDBACK_SENDER_PHONE_EXTRA";
	public static String feedbackAgeExtra = "FEEDBACK_SENDER_AGE_EXTRA";
	public static String feedbackContentExtra = "FEEDBACK_CONTENT_EXTRA";
	public static String feedbackRateExtra = "FEEDBACK_SENDER_RATE_EXTRA";
	public static String feedbackDateExtra = "FEEDBACK_SENT_DATE_EXTRA";

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getNm()
	{
		return nm;
	}

	public void setNm(String nm)
	{
		this.nm = nm;
	}


	public int getSx()
	{
		return sx;
	}

	public void setSx(int sx)
	{
		this.sx = sx;
	}

	public int getAg()
	{
		return ag;
	}

	public void setAg(int ag)
	{
		this.ag = ag;
	}

	public String getPh()
	{
		return ph;
	}

	public void setPh(String ph)
	{
		this.ph = ph;
	}

	public String getEm()
	{
		return em;
	}

	public void setEm(String em)
	{
		this.em = em;
	}

	public String getFe()
	{
		return fe;
	}

	public void setFe(String fe)
	{
		this.fe = fe;
	}

	public Date getFd()
	{
		return fd;
	}

	public void setFd(Date fd)
	{
		this.fd = fd;
	}

	public int getRt()
	{
		return rt;
	}

	public void setRt(int rt)
	{
		this.rt = rt;
	}

	public Date getRd()
	{
		return rd;
	}

	public void setRd(Date rd)
	{
		this.rd = rd;
	}

	public String getRb()
	{
		return rb;
	}

	public void setRb(String rb)
	{
		this.rb = rb;
	}

	public String getrImei()
	{
		return rImei;
	}

	/**
	 * The setter for rImei is named setRbImei, while its getter is getrImei.
	 */
	public void setRbImei(String rImei)
	{
		this.rImei = rImei;
	}

	public String getRc()
	{
		return rc;
	}

	public void setRc(String rc)
	{
		this.rc = rc;
	}

	public int getSt()
	{
		return st;
	}

	public void setSt(int st)
	{
		this.st = st;
	}

	/*Default Constructor*/
	public UserFeedbackModel2(){}

	/*Used to sign object with context*/
	public UserFeedbackModel2(Context context)
	{
		this.context=context;
	}

	/*For db works*/
	public UserFeedbackModel2(Context context, Window window, ProgressBar progressBar)
	{
		this(context);
		feedbackData=new UserFeedbackData2(this.context,window,progressBar);
	}

	/*Basic CRUD*/
	public void saveNewFeedback()
	{
		// Passes this whole object to the cloud save, so all fields should be filled in before the
		// call.
		feedbackData.saveNewFeedbackCloud(this);
	}

	public void bindAllFeedback(ListView listView)
	{
		// The binding of feedback to the given ListView is done entirely by UserFeedbackData2.
		feedbackData.bindAllFeedback(listView);
	}
}
