package app.core;

import com.torsazo.tickids.data.bean.SmsBean;

import java.util.List;

/**
 * The watch SMS store (`sms` table); SmsDaoImpl is its Room implementation.
 */
public interface SmsDao {
    List<SmsBean> loadSmsByKidsId(String kidsId);

    void deleteSms(List<SmsBean> beans);

    int updateSms(List<SmsBean> beans);

    List<Long> insertSms(List<SmsBean> beans);
}
