package unnamed;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 将日志事件名称与属性组合并封装
 */
public abstract class LogEvent {
    /**
     * 默认属性
     */
    private String[] defaultFieldNames = {"logType", "occurTime", "deviceUDID"};

    /**
     * 属性和对应的值
     */
    private Map<String, Object> values;

    /**
     * 属性名
     */
    private String[] fieldNames;

    protected final char separator = ',';

    public LogEvent(String eventName) {
        this.values = new HashMap<>();
        put("logType", eventName);
        put("occurTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));
        put("deviceUDID", PrefsStore.getUdid());
    }

    /**
     * 设置属性名
     * @param properties 附加的属性名
     */
    protected final void setFieldNames(String[] properties) {
        fieldNames = new String[defaultFieldNames.length + properties.length];
        System.arraycopy(defaultFieldNames, 0, fieldNames, 0, defaultFieldNames.length);
        System.arraycopy(properties, 0, fieldNames, defaultFieldNames.length, properties.length);
    }

    /**
     * 设定属性和数据绑定
     * @param field  属性名
     * @param data 绑定的数据
     */
    protected final void put(String field, Object data) {
        values.put(field, data);
    }

    /**
     * 获取对应属性的数据
     * @param field  属性名
     * @return      数据
     */
    private Object get(String field) {
        return values.containsKey(field) ? values.get(field) : "";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(get(fieldNames[0]));
        for (int i = 1; i < fieldNames.length; i++) {
            stringBuilder.append('\u0001').append(get(fieldNames[i]));
        }

        return stringBuilder.toString();
    }

    /**
     * 将日志数据转化为逗号分隔的 name=value 字符串
     *
     * @return      日志字符串
     */
    public final String toQueryString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(fieldNames[0]).append("=").append(get(fieldNames[0]));
        for (int i = 1; i < fieldNames.length; i++) {
            stringBuilder.append(',').append(fieldNames[i]).append("=").append(get(fieldNames[i]));
        }

        return stringBuilder.toString();
    }
}
