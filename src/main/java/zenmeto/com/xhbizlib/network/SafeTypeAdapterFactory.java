/*
 * Gson TypeAdapterFactory that wraps the adapter Gson would otherwise use for each type, so that a
 * value that fails to parse becomes null instead of aborting the whole document. Reads that throw
 * one of the listed exceptions print the trace, skip the offending JSON value and return null.
 * Writes that throw IOException retry by writing null.
 */
package zenmeto.com.xhbizlib.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SafeTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory and returns the next adapter in Gson's chain.
        // Calling gson.getAdapter(type) here would come back to this factory and recurse.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                try {
                    delegate.write(out, value);
                }catch (IOException e){
                    // On a write failure the value is replaced by a JSON null. An exception thrown
                    // by this second write still propagates.
                    delegate.write(out, null);
                }
            }

            @Override
            public T read(JsonReader in) throws IOException {
                try {
                    return delegate.read(in);
                }catch (IOException | NullPointerException | IllegalStateException | JsonSyntaxException| NumberFormatException e){
                    e.printStackTrace();
                    // skipValue moves the reader past the bad value so that parsing of the
                    // enclosing object or array can continue with its next element. The wrapped
                    // value then comes back as null.
                    in.skipValue();
                    return null;
                }
            }
        };
    }
}
