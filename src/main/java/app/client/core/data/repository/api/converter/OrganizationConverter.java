/*
 * Parses organizations with the provider's Gson and copies each one's string role map onto typed
 * role properties. fromBody runs applyRole on a single Organization or on every element of a List.
 * Any other result passes through untouched.
 */
package app.client.core.data.repository.api.converter;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Organization;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class OrganizationConverter extends GsonConverter {
    public OrganizationConverter() {
        super(RestAdapterProvider.getGson());
    }

    /**
     * Reads the role name and five permission flags from getRoleMap and writes them back onto the
     * same organization, which is returned. A null map throws NullPointerException at the first
     * get.
     */
    public final Organization applyRole(Organization organization) {
        Map<String, String> roleMap = organization.getRoleMap();
        String roleName = roleMap.get("name");
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing key
        // (null) or text such as "1" or "yes" gives false.
        boolean canCopy = Boolean.valueOf(roleMap.get("can_copy"));
        boolean canEditTeam = Boolean.valueOf(roleMap.get("can_edit_team"));
        boolean canEditMemberships = Boolean.valueOf(roleMap.get("can_edit_memberships"));
        boolean canEdit = Boolean.valueOf(roleMap.get("can_edit"));
        boolean canOwnerEdit = Boolean.valueOf(roleMap.get("can_owner_edit"));
        organization.setRoleName(roleName);
        organization.setCanCopy(canCopy);
        organization.setCanEditTeam(canEditTeam);
        organization.setCanEditMemberships(canEditMemberships);
        organization.setCanEdit(canEdit);
        organization.setCanOwnerEdit(canOwnerEdit);
        return organization;
    }

    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        Object o = super.fromBody(input, type);
        if (o instanceof Organization) {
            applyRole((Organization) o);
        } else if (o instanceof List) {
            // Each element is cast to Organization, so a list of another type throws
            // ClassCastException on the first element.
            for (Organization organization : (List<Organization>) o) {
                applyRole(organization);
            }
        }
        return o;
    }
}
