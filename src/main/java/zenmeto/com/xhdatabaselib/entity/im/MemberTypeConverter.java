/*
 * Lets greenDAO store a MemberType as its constant name in a text column and rebuild it on load.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MemberTypeConverter implements PropertyConverter<MemberType, String> {

    @Override
    public MemberType convertToEntityProperty(String s) {
        // Throws IllegalArgumentException if the stored text is not an exact constant name.
        return MemberType.valueOf(s);
    }

    @Override
    public String convertToDatabaseValue(MemberType memberType) {
        return memberType.name();
    }
}
