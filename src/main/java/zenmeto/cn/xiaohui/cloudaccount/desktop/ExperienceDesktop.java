/*
 * Plain holder for one experience desktop parsed by ExperienceDesktopService: an integer id, a
 * name, and validFrom and validUntil read as longs from the valid_from and valid_until JSON
 * fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

public class ExperienceDesktop {
    private int id;
    private String name;
    private long validFrom;
    private long validUntil;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }
}
