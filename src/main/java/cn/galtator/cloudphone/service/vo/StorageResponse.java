package cn.galtator.cloudphone.service.vo;

import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galtator.R;
import com.galtator.utils.ExpiredTimerUtils;

import java.util.Date;

/**
 * The user's cloud space: bought size (G), used bytes, expiry (ms) and the expansion goods.
 * Java, because callers use both the property and the getter form.
 */
public class StorageResponse {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private Integer storageCapacity;
    private Long usedStorage;
    private Long expirationTime;
    private Integer expansionStorageGoodsId;
    private Long expansionStorageGoodsPrice;
    private Long expansionOldParValue;
    private String expansionSubscriptTips;

    /** The bought size for display, e.g. "50G"; "--" when unknown. */
    public String getStorageCapacity() {
        return storageCapacity == null ? "--" : StringUtils.getString(R.string.format_gb, storageCapacity);
    }

    public Integer getStorageCapacityGb() {
        return storageCapacity;
    }

    public Long getUsedStorage() {
        return usedStorage;
    }

    public Date getExpirationTime() {
        return expirationTime == null ? null : new Date(expirationTime);
    }

    public Integer getExpansionStorageGoodsId() {
        return expansionStorageGoodsId;
    }

    public Long getExpansionStorageGoodsPrice() {
        return expansionStorageGoodsPrice;
    }

    public Long getExpansionOldParValue() {
        return expansionOldParValue;
    }

    public String getExpansionSubscriptTips() {
        return expansionSubscriptTips;
    }

    /** Whole days left from now on the server clock, a started day counting as one. */
    public Long getStorageExpirationDays() {
        return getStorageExpirationDays(ExpiredTimerUtils.Companion.currentTimeMillis());
    }

    public Long getStorageExpirationDays(Long now) {
        if (now == null || expirationTime == null) {
            return null;
        }
        long left = expirationTime - now;
        return left <= 0 ? 0L : (left + DAY_MILLIS - 1) / DAY_MILLIS;
    }

    /** The expiry as text, null when unknown. */
    public String getStorageExpirationTime() {
        return expirationTime == null ? null : TimeUtils.millis2String(expirationTime);
    }

    public void showExpandUnitPrice(TextView textView) {
        textView.setText(expansionStorageGoodsPrice == null ? "--"
                : StringUtils.getString(R.string.format_yun_dou_g_pre_day, expansionStorageGoodsPrice));
    }
}
