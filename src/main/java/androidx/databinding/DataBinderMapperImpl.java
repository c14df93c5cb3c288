package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name. It hands each layout on to the app's
 * mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalrora.android.DataBinderMapperImpl());
    addMapper(new com.zalrora.android.preview.DataBinderMapperImpl());
  }
}
