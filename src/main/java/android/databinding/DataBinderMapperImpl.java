package android.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads by this name (generated code of
 * the data-binding compiler). The app module's mapper is named, so it joins once it is built.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.galbeto.tauna.DataBinderMapperImpl");
  }
}
