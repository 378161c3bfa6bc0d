package android.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads by this name (generated code of
 * the data-binding compiler): the app module's mapper, which collects the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.galbeto.tauna.DataBinderMapperImpl());
  }
}
