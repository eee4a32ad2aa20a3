/*
 * Builds subscription price and period labels from store data: prices in micros (millionths of a
 * unit), ISO currency codes, and periods such as P1M split into a count and a Y/M/W/D unit.
 * parseSubscriptionPeriod and parseIntOrZero extract the count, toMonths turns it into the divisor
 * for the per-period price, and the name methods pick string resources for the unit.
 */
package com.cydelor.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.cydelor.common.utils.StringUtils;

import fx.camera.effects.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscriptionUtils {

    /**
     * 将价格（微单位）转换为格式化字符串，如 "$2.99"
     *
     * @param priceMicros 价格（微单位，除以 1,000,000 得到实际价格）
     * @param currencyCode 货币代码，如 "USD"
     * @return 格式化的价格字符串
     */
    public static String formatPrice(long priceMicros, String currencyCode) {
        // An empty currency code gives an empty string; an unknown one makes Currency.getInstance
        // throw IllegalArgumentException.
        if (StringUtils.isEmpty(currencyCode)) {
            return "";
        }
        Currency currency = Currency.getInstance(currencyCode);
        String symbol = currency.getSymbol();
        // Float division with no rounding or padding: 2990000 gives "$2.99", but 1000000 gives
        // "$1.0"; the symbol shown depends on the default locale.
        float price = priceMicros / 1000000f;
        return symbol + price;
    }

    /**
     * 将价格（微单位）转换为格式化字符串，并根据 count 计算单位价格
     * 例如：价格 $6.99，count=3，得到 "$2.33"
     *
     * @param priceMicros 价格（微单位，除以 1,000,000 得到实际价格）
     * @param count 周期数，用于计算单位价格
     * @param currencyCode 货币代码，如 "USD"
     * @return 格式化的单位价格字符串，如 "$2.33"
     */
    public static String formatPricePerUnit(long priceMicros, int count, String currencyCode) {
        if (StringUtils.isEmpty(currencyCode)) {
            return "";
        }
        Currency currency = Currency.getInstance(currencyCode);
        String symbol = currency.getSymbol();
        float price = priceMicros / 1000000f;
        // A count of 0 divides to Infinity rather than throwing; Locale.US keeps a dot separator,
        // so 6990000 with count 3 gives 2.33.
        float pricePerUnit = price / count;
        return String.format(Locale.US, "%s%.2f", symbol, pricePerUnit);
    }

    /**
     * 将周期数和单位转换为月数（W/D 直接返回周期数）
     *
     * @param number 周期数
     * @param unit 周期单位（Y/M/W/D）
     * @return 对应的数量，未知单位返回 0
     */
    public static int toMonths(int number, String unit) {
        // Years are scaled to months (2 and Y give 24); weeks and days pass through unscaled, and
        // an unknown unit gives 0.
        if ("Y".equals(unit)) return number * 12;
        if ("M".equals(unit)) return number;
        if ("W".equals(unit)) return number;
        if ("D".equals(unit)) return number;
        return 0;
    }

    /**
     * 获取周期单位的完整显示文本
     *
     * @param context 上下文
     * @param number 周期数
     * @param unit 周期单位
     * @return 单位文本
     */
    public static String getPeriodUnitName(Context context, int number, String unit) {
        if ("Y".equals(unit)) {
            // A year always uses the plural months text, matching toMonths' conversion of years to
            // months.
            return context.getString(R.string.sc_dialog_subscription_months);
        } else if ("M".equals(unit)) {
            return number > 1 ? context.getString(R.string.sc_dialog_subscription_months) :
                    context.getString(R.string.sc_dialog_subscription_month);
        } else if ("W".equals(unit)) {
            return context.getString(number > 1 ? R.string.sc_text_weeks : R.string.sc_text_week);
        } else if ("D".equals(unit)) {
            return context.getString(number > 1 ? R.string.sc_text_days : R.string.sc_text_day);
        }
        return "";
    }

    /**
     * 获取周期单位的简短显示文本
     *
     * @param context 上下文
     * @param unit 周期单位
     * @return 简短单位文本
     */
    public static String getPeriodShortName(Context context, String unit) {
        if ("Y".equals(unit)) {
            // Years and months share the per-month short text; days use a literal D instead of a
            // resource.
            return context.getString(R.string.sc_dialog_subscription_mo);
        } else if ("M".equals(unit)) {
            return context.getString(R.string.sc_dialog_subscription_mo);
        } else if ("W".equals(unit)) {
            return context.getString(R.string.sc_dialog_subscription_wk);
        } else if ("D".equals(unit)) {
            return "D";
        }
        return "";
    }

    /**
     * 获取徽章文本
     *
     * @param context 上下文
     * @param badgeType 徽章类型（1=Best value, 2=Most Popular）
     * @return 徽章文本
     */
    public static String getBadgeText(Context context, int badgeType) {
        if (badgeType == 1) {
            return context.getString(R.string.sc_dialog_subscription_best_value);
        } else if (badgeType == 2) {
            return context.getString(R.string.sc_dialog_subscription_most_popular);
        }
        return "";
    }

    /**
     * 使用系统本地化格式格式化价格
     *
     * @param priceMicros 价格（微单位）
     * @param months 月数
     * @param currencyCode 货币代码
     * @return 格式化后的价格字符串
     */
    public static String formatPriceLocalized(long priceMicros, int months, String currencyCode) {
        if (StringUtils.isEmpty(currencyCode)) {
            return "";
        }

        // Double avoids the float rounding of the other formatters; the default locale decides
        // symbol placement, separators and rounding.
        double price = priceMicros / 1_000_000.0;

        NumberFormat local = NumberFormat.getCurrencyInstance();
        local.setCurrency(Currency.getInstance(currencyCode));
        // Example: 59990000 over 12 months is about 4.999, which a two-decimal currency such as
        // USD shows as 5.00; months of 0 divides to infinity rather than throwing.
        double eachMonthPrice = price / months;
        return local.format(eachMonthPrice);
    }

    public static int parseIntOrZero(String s) {
        return parseIntOrDefault(s, 0);
    }

    /**
     * Returns def for null, empty or non-numeric input, such as "12a" or a value beyond the int
     * range.
     */
    public static int parseIntOrDefault(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        } else {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return def;
            }
        }
    }

    /**
     * 解析订阅周期字符串，提取数字和单位
     *
     * @param period 周期字符串，如 "P1M"
     * @return [数字字符串, 单位]，如 ["1", "M"]
     */
    public static Pair<String, String> parseSubscriptionPeriod(String period) {
        if (TextUtils.isEmpty(period)) {
            return null;
        }

        // find, not matches, takes the first count-unit pair anywhere: P1Y6M gives ("1","Y") and
        // drops the 6M; with no match the result is null.
        Pattern pattern = Pattern.compile("P(\\d+)([YMWD])");
        Matcher matcher = pattern.matcher(period);

        if (matcher.find()) {
            String number = matcher.group(1);
            String unit = matcher.group(2);
            return new Pair<>(number, unit);
        }
        return null;
    }
}
