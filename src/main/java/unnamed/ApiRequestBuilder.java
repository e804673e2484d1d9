package unnamed;

/** {@link KoalVpnUtils} (the KOAL tunnel helpers) under the name some screens call it by. */
public class ApiRequestBuilder extends KoalVpnUtils {
}
