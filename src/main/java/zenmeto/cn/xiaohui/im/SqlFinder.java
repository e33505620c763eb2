/*
 * Keeps the database upgrade entries parsed from the raw db_upgrade XML resource in a lazily
 * created singleton, and answers which SQL statements and follow-up actions apply to a version
 * step. initDocument must run before the lookups return anything, and release drops the parsed
 * entries again. An entry applies when its from is at least oldVersion and its to is at most
 * newVersion.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ResourceUtils;

import org.w3c.dom.Document;

public class SqlFinder extends SqlReader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SqlFinder instance;
    private List<Entry> entries;
    private String tag = "SqlFinder";

    private SqlFinder() {
    }

    public static SqlFinder getInstance() {
        if (instance == null) {
            synchronized (SqlFinder.class) {
                if (instance == null) {
                    instance = new SqlFinder();
                }
            }
        }
        return instance;
    }

    /**
     * A parse failure is logged and leaves entries as they were, so lookups behave as they did
     * before the call.
     */
    public void initDocument() {
        Document rawXml = ResourceUtils.getRawXml(R.raw.db_upgrade);
        if (rawXml != null) {
            try {
                entries = parseEntries(rawXml);
            } catch (Exception e) {
                LogUtils.e(tag, e);
            }
        }
    }

    public void release() {
        entries = null;
    }

    /**
     * Returns an empty array, not null, when no entries are loaded.
     */
    public String[] findSqlForUpgradeFromXML(int oldVersion, int newVersion) {
        if (entries != null) {
            return buildUpgradeSql(oldVersion, newVersion, entries);
        } else {
            return new String[0];
        }

    }

    /**
     * Unlike the SQL lookup, this returns null when nothing is loaded. Entries without an after
     * action are skipped, and the result keeps XML order.
     */
    public List<AfterAction> findAfterAction(int oldVersion, int newVersion) {
        if (entries != null) {
            List<AfterAction> afterActions = new ArrayList<>();
            for (Entry entry : entries) {
                if (entry.from >= oldVersion && entry.to <= newVersion) {
                    if (entry.afterAction != null) {
                        afterActions.add(entry.afterAction);
                    }
                }
            }
            return afterActions;
        } else {
            return null;
        }
    }

    /**
     * Appends the matching contents in document order with no separator, then splits on LF or CRLF
     * and drops blank lines, so each non-blank line becomes one statement. For example, upgrading
     * from 3 to 5 picks the 3 to 4 and 4 to 5 entries, but not 2 to 3 or 5 to 6.
     */
    @NonNull
    private String[] buildUpgradeSql(int oldVersion, int newVersion, List<Entry> entries) {
        StringBuilder upgradeSql = new StringBuilder();
        for (Entry entry : entries) {
            if (entry.from >= oldVersion && entry.to <= newVersion) {
                upgradeSql.append(entry.content);
            }
        }
        String upgradeSqlString = upgradeSql.toString();
        LogUtils.v("greenDAO", "start to upgrade " + upgradeSql);
        List<String> tempSqlList = new ArrayList<>();
        if (!StringUtils.isTrimEmpty(upgradeSql.toString())) {
            String[] sqls = upgradeSqlString.split("\\r?\\n");
            for (String sql : sqls) {
                if (!StringUtils.isTrimEmpty(sql)) {
                    tempSqlList.add(sql);
                }
            }
        }
        return tempSqlList.toArray(new String[tempSqlList.size()]);
    }
}
