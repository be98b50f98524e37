/*
 * Models one service-organization listing: it is built from a server map with string keys or
 * restored from a Parcel, and it turns its data into display sections, share text and image URIs.
 * The map constructor copies scalar keys into fields and builds the phone, email and hours entry
 * arrays, but keeps the raw map in serverData. Formatting methods read that map again:
 * getInfoFields calls buildInfoField per section, which uses fillCheckboxArray to turn checkbox
 * keys into localized labels through checkBoxTextMap. writeToParcel and the Parcel constructor
 * must stay in the same field order. Every label comes from s(), so app resources must be
 * reachable whenever a Listing is created.
 */
package me.zendezo.woodhhs.structure;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import me.zendezo.woodhhs.Func;
import me.zendezo.woodhhs.MainApplication;
import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.StorageUrlReader;

public class Listing implements Parcelable
{
    public static final String LISTING_PARCELABLE = "LISTING";
    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * one side without the other shifts every later read. Note the order differs from the field
     * declarations: hours, phones and emails come before serverData, and the image names come
     * last. Field initializers, including checkBoxTextMap, run before this body.
     */
    protected Listing(Parcel in)
    {
        orgName = in.readString();
        address = in.readString();
        serOther = in.readString();
        payOtherText = in.readString();
        ageOtherText = in.readString();
        langOtherText = in.readString();
        langSuppOtherText = in.readString();
        suppOtherText = in.readString();
        suppServText =  in.readString();
        eleOtherText = in.readString();
        // The flag travels as one byte: 1 reads back as true, any other value as false.
        wheelchair = in.readByte() == 1;
        website = in.readString();
        insuranceAccepted = in.readString();
        insuranceRejected = in.readString();
        infoOther = in.readString();
        latitude = in.readString();
        longitude = in.readString();

        // Each typed array is rebuilt through the entry class's own CREATOR, so those classes must
        // read back what their writeToParcel wrote.
        hours = in.createTypedArray(HoursEntry.CREATOR);
        phones = in.createTypedArray(PhoneNumEntry.CREATOR);
        emails = in.createTypedArray(EmailEntry.CREATOR);

        // The whole raw map is restored so that formatting methods, which read serverData
        // directly, work on a parceled copy too.
        Map<String, Object> serverData = new HashMap<>();
        //noinspection unchecked
        in.readMap(serverData, Object.class.getClassLoader());

        this.serverData = serverData;

        galleryImgNames = in.createStringArray();
        profileImgName = in.readString();
    }

    /**
     * Empty-string defaults stay in place when the server map lacks a key, so formatting code can
     * call trim() on them.
     */
    public String orgName = ""; //w
    public String address = ""; //w
    /**
     * The map constructor never assigns serOther, payOtherText, langOtherText or suppOtherText;
     * buildInfoField reads the matching keys straight from serverData instead. They are still
     * parceled so both constructors keep the same layout.
     */
    public String serOther = ""; //w
    public String payOtherText = ""; //w
    public String ageOtherText = ""; //w
    public String langOtherText = ""; //w
    public String langSuppOtherText = ""; //w
    public String suppOtherText = ""; //w
    public String suppServText = ""; //w
    public String eleOtherText = ""; //w
    /**
     * Defaults to true when the map has no "wheelchair" key, so getInfoFields then shows the yes
     * label.
     */
    public boolean wheelchair = true; //w(boolean)
    public String website = ""; //w
    public String insuranceAccepted = ""; //w
    public String insuranceRejected = ""; //w
    public String infoOther = ""; //w
    /**
     * Held as text produced by Double.toString in the map constructor, e.g. a stored 42.36 becomes
     * "42.36".
     */
    public String latitude = "", longitude = ""; //w
    public String profileImgName = ""; //w
    public String[] galleryImgNames = {}; //w

    public HoursEntry[] hours = {};
    public PhoneNumEntry[] phones = {};
    public EmailEntry[] emails = {};

    /**
     * Starts at -1; nothing in this class changes or reads it, and it is not parceled.
     */
    public double distanceFrom = -1;

    /**
     * Maps server checkbox keys to localized labels. The anonymous subclass's initializer runs on
     * every Listing construction and calls s() once per entry. Keys missing here are dropped by
     * fillCheckboxArray, and getAgeRange and buildInfoField compare against these same label
     * strings, so changing a label here changes what those comparisons match.
     */
    Map<String, String> checkBoxTextMap = new HashMap<String, String>()
    {//TODO convert fill checkbox array to resource ids maybe or use strings from elsewhere
        {put("cat-substance", s(R.string.cat_substance));
        put("cat-housing", s(R.string.cat_housing));
        put("cat-mental", s(R.string.cat_mental));
        put("cat-food", s(R.string.cat_food));
        put("ser-inpatient", s(R.string.ser_inpatient));
        put("ser-residential", s(R.string.ser_residential));
        put("ser-outpatient", s(R.string.ser_outpatient));
        put("ser-peer-recovery", s(R.string.ser_peer));
        put("ser-alc-drug", s(R.string.ser_alc_drug));
        put("ser-detox", s(R.string.ser_detox));
        put("ser-crisis", s(R.string.ser_crisis));
        put("ser-narcan", s(R.string.ser_narcan));
        put("ser-methadone", s(R.string.ser_methadone));
        put("ser-vivitrol", s(R.string.ser_vivitrol));
        put("ser-suboxone", s(R.string.ser_suboxone));
        put("ser-addiction", s(R.string.ser_addiction));
        put("ser-youth", s(R.string.ser_youth));
        put("ser-mental-diag", s(R.string.ser_mental_diag));
        put("ser-therapy", s(R.string.ser_therapy));
        put("ser-family", s(R.string.ser_family));
        put("ser-group", s(R.string.ser_group));
        put("ser-mental", s(R.string.ser_mental));
        put("ser-housing", s(R.string.ser_housing));
        put("ser-clothing", s(R.string.ser_clothing));
        put("ser-insurance", s(R.string.ser_insurance));
        put("ser-workforce", s(R.string.ser_workforce));
        put("ser-food-bank", s(R.string.ser_food_bank));
        put("ser-food-pantry", s(R.string.ser_food_pantry));
        put("ser-soup-kitchen", s(R.string.ser_soup_kitchen));
        put("pay-sliding", s(R.string.pay_sliding));
        put("pay-nocharge", s(R.string.pay_nocharge));
        put("age-all", s(R.string.age_all));
        put("age-under18", s(R.string.age_under18));
        put("age-18to21", s(R.string.age_18_to_21));
        put("age-21plus", s(R.string.age_21plus));
        put("ele-family", s(R.string.ele_family));
        put("ele-veterans", s(R.string.ele_veterans));
        put("ele-referrals", s(R.string.ele_referrals));
        put("lang-english", s(R.string.lang_english));
        put("lang-spanish", s(R.string.lang_spanish));
        put("lang-asl", s(R.string.lang_asl));
        put("lang-braille", s(R.string.lang_braille));
        put("lang-portuguese", s(R.string.lang_portuguese));
        put("lang-chinese", s(R.string.lang_chinese));
        put("lang-vietnamese", s(R.string.lang_vietnamese));
        put("supp-undocumented", s(R.string.supp_undocumented));
        put("supp-lgbt", s(R.string.supp_lgbt));
        put("supp-trauma", s(R.string.supp_trauma));
        put("supp-veterans", s(R.string.supp_veterans));
        put("supp-convicts", s(R.string.supp_convicts));
        put("ins-masshealth", s(R.string.ins_masshealth));
        put("ins-none", s(R.string.ins_none));
        put("gend-male", s(R.string.gend_male));
        put("gend-female", s(R.string.gend_female));
        put("gend-all", s(R.string.gend_all));
        put("lang-supp-print", s(R.string.lang_supp_print));
        put("lang-supp-interpreter", s(R.string.lang_supp_interpreter));
        put("lang-supp-staff", s(R.string.lang_supp_staff));
        put("park-freelot", s(R.string.park_freelot));
        put("park-freestreet", s(R.string.park_freestreet));
        put("park-metered", s(R.string.park_metered));
        put("park-paid", s(R.string.park_paid));
        put("park-na", s(R.string.park_na));
        }
    };
    /**
     * Raw server data that the formatting methods read. It stays null when the map constructor
     * gets null, because that constructor returns before assigning it.
     */
    private Map<String, Object> serverData;

    /**
     * Standard Parcelable factory; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Listing> CREATOR = new Creator<Listing>()
    {
        @Override
        public Listing createFromParcel(Parcel in)
        {
            return new Listing(in);
        }

        @Override
        public Listing[] newArray(int size)
        {
            return new Listing[size];
        }
    };

    //Creates listing from map
    public Listing(Map<String, Object> serverData)
    {
        // With null input every field keeps its initializer default and serverData stays null.
        if (serverData == null)
            return;

        this.serverData = serverData;

        // Each key is optional and only overwrites its default when present; the casts expect a
        // String for text keys and a Boolean for "wheelchair".
        if(serverData.containsKey("org-name"))
            orgName = (String) serverData.get("org-name");
        if(serverData.containsKey("address"))
            address = (String) serverData.get("address");
        if(serverData.containsKey("website"))
            website = (String) serverData.get("website");
        if(serverData.containsKey("supp-serv-text"))
            suppServText = (String) serverData.get("supp-serv-text");
        if(serverData.containsKey("wheelchair"))
            wheelchair = (boolean) serverData.get("wheelchair");
        if(serverData.containsKey("info-other"))
            infoOther = (String) serverData.get("info-other");

        // Accepts either a list of image names or one bare string; any other type leaves
        // galleryImgNames as the empty default.
        if(serverData.containsKey("img-gallery") && (serverData.get("img-gallery") instanceof ArrayList || serverData.get("img-gallery") instanceof String))
        {
            Object tempObj = serverData.get("img-gallery");
            ArrayList<String> galleryArr = new ArrayList<>();
            if(tempObj instanceof ArrayList)
            {
                //noinspection unchecked
                galleryArr = (ArrayList<String>) tempObj;
            }
            else if(tempObj instanceof String)
            {
                // A single string becomes a one-element list, e.g. "front.jpg" yields
                // {"front.jpg"}.
                galleryArr.add((String) tempObj);
            }

            galleryImgNames = galleryArr.toArray(new String[galleryArr.size()]);
        }

        if(serverData.containsKey("img-profile"))
            profileImgName = (String) serverData.get("img-profile");

        if(serverData.containsKey("age-other-text"))
            ageOtherText = (String) serverData.get("age-other-text");
        if(serverData.containsKey("ele-other-text"))
            eleOtherText = (String) serverData.get("ele-other-text");
        if(serverData.containsKey("ins-accepted-text"))
            insuranceAccepted = (String) serverData.get("ins-accepted-text");
        if(serverData.containsKey("ins-rejected-text"))
            insuranceRejected = (String) serverData.get("ins-rejected-text");
        // Coordinates arrive as Double values and are stored as their text form.
        if(serverData.containsKey("lat"))
            latitude = ((Double)serverData.get("lat")).toString();
        if(serverData.containsKey("lng"))
            longitude = ((Double)serverData.get("lng")).toString();

        // Entry arrays are built last; each replaces its empty default only when validateData
        // accepts the matching list.
        fillEmailArray(serverData);
        fillPhoneArray(serverData);
        fillHoursArray(serverData);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field. serverData goes out whole through writeMap,
     * so its nested lists and maps must hold values Parcel can write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(orgName);
        dest.writeString(address);
        dest.writeString(serOther);
        dest.writeString(payOtherText);
        dest.writeString(ageOtherText);
        dest.writeString(langOtherText);
        dest.writeString(langSuppOtherText);
        dest.writeString(suppOtherText);
        dest.writeString(suppServText);
        dest.writeString(eleOtherText);
        dest.writeByte((byte) (wheelchair ? 1 : 0));
        dest.writeString(website);
        dest.writeString(insuranceAccepted);
        dest.writeString(insuranceRejected);
        dest.writeString(infoOther);
        dest.writeString(latitude);
        dest.writeString(longitude);

        dest.writeTypedArray(hours, flags);
        dest.writeTypedArray(phones, flags);
        dest.writeTypedArray(emails, flags);

        dest.writeMap(serverData);
        dest.writeStringArray(galleryImgNames);
        dest.writeString(profileImgName);
    }

    /**
     * Builds the detail sections in a fixed order: services, phones, website, emails, hours,
     * eligibility, insurance, payment, support, support services, language, wheelchair, parking,
     * other info. Sections from buildInfoField are dropped when their title is null. The
     * wheelchair section is added unconditionally with a yes or no label.
     */
    public InfoField[] getInfoFields()
    {
        ArrayList<InfoField> infoFields = new ArrayList<>();
        InfoField tempField;

        //Add services
        tempField = buildInfoField("services");
        // A null title is buildInfoField's signal that the section's text trimmed to nothing.
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add phone numbers
        tempField = buildInfoField("phones");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add website
        if(website != null && !website.equals(""))
            infoFields.add(new InfoField(s(R.string.website_title), website.trim()));

        //Add emails
        tempField = buildInfoField("emails");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add hours
        tempField = buildInfoField("hours");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add eligibility
        tempField = buildInfoField("eligibility");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add insurance
        tempField = buildInfoField("insurance");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add payment
        tempField = buildInfoField("payment");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add support
        tempField = buildInfoField("support");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add support services
        if(suppServText != null && !suppServText.trim().equals(""))
            infoFields.add(new InfoField(s(R.string.support_services_title), suppServText.trim()));

        //Add language
        tempField = buildInfoField("language");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add wheelchair accessibility
        infoFields.add(new InfoField(s(R.string.wheelchair_title), wheelchair ? s(R.string.yes) : s(R.string.no)));

        //Add parking
        tempField = buildInfoField("parking");
        if(tempField.title != null)
            infoFields.add(tempField);

        //Add other info
        if(infoOther != null && !infoOther.trim().equals(""))
            infoFields.add(new InfoField(s(R.string.more_info_title), infoOther.trim()));

        // The zero-length array only supplies the element type; toArray allocates the right size.
        return infoFields.toArray(new InfoField[]{});
    }

    /**
     * Looks up the list stored under arrayName and translates each checkbox key to its label,
     * keeping server order and any duplicates. Keys with no entry in checkBoxTextMap are skipped,
     * e.g. {"lang-english", "lang-other"} yields only the English label.
     */
    public String[] fillCheckboxArray(String arrayName) //Get string of the checkbox name
    {
        //Get array from map
        ArrayList<String> checkBoxArray;
        // instanceof is false for a missing key or null value, so an absent list gives an empty
        // array rather than an exception.
        if(serverData.get(arrayName) instanceof ArrayList)
            //noinspection unchecked
            checkBoxArray = (ArrayList<String>) serverData.get(arrayName);
        else return new String[]{};

        //Create return array
        ArrayList<String> stringArray = new ArrayList<>();

        //Add strings to stringArray based on map and checked boxes
        if(checkBoxArray != null)
        {
            for (String str: checkBoxArray)
                if(checkBoxTextMap.containsKey(str))
                    stringArray.add(checkBoxTextMap.get(str));
        }
        return stringArray.toArray(new String[stringArray.size()]); //Convert from list to string array
    }

    /**
     * Produces "description: number +extension", leaving out the description or extension when
     * blank; e.g. description "Main", number "555-0100", extension "12" gives "Main: 555-0100
     * +12". phoneNumber is trimmed without a null check, so it must be set.
     */
    public String buildPhoneString(PhoneNumEntry phoneEntry)
    {
        String str = phoneEntry.phoneNumber.trim();

        if(phoneEntry.description != null && !phoneEntry.description.trim().isEmpty())
            str = phoneEntry.description.trim() + ": " + str;

        if(phoneEntry.extension != null && !phoneEntry.extension.trim().isEmpty())
            str += " +" + phoneEntry.extension.trim();

        return str;
    }

    /**
     * Same shape as buildPhoneString without an extension: "description: address", or just the
     * trimmed address when the description is blank.
     */
    public String buildEmailString(EmailEntry emailEntry)
    {
        String str = emailEntry.emailAddress.trim();

        if(emailEntry.description != null && !emailEntry.description.trim().isEmpty())
            str = emailEntry.description.trim() + ": " + str;

        return str;
    }

    /**
     * Filled only by the download callbacks below; they stay null until a fetch completes.
     */
    private Uri profileImageUri;
    private Uri[] galleryImageUris;
    /**
     * Returns without calling onComplete when there is no profile image name. Otherwise the URI
     * from StorageUrlReader is cached before onComplete runs, so getProfileImageUri already
     * returns it inside the callback. The lambda parameter shadows the field, hence this.
     */
    public void downloadProfileImageUri(Func<Uri> onComplete)
    {
        if(profileImgName.equals("")) return;

        new StorageUrlReader(profileImgName).fetchUri(profileImageUri -> {
            this.profileImageUri = profileImageUri;

            onComplete.accept(profileImageUri);
        });
    }
    /**
     * Returns without any callback when there are no gallery names. The URI array is allocated up
     * front with one slot per name, and each fetch fills its own slot, so callbacks may arrive in
     * any order. onEachComplete runs once per finished fetch.
     */
    public void downloadGalleryImageUris(Func<Uri> onEachComplete)
    {
        if(galleryImgNames.length <= 0) return;

        galleryImageUris = new Uri[galleryImgNames.length];

        AtomicReference<Integer> fetches = new AtomicReference<>();
        fetches.set(galleryImgNames.length);
        for(int i = 0; i < galleryImgNames.length; i++)
        {
            String gallImgName = galleryImgNames[i];
            // Copies the loop index into an effectively final local so the lambda can capture the
            // slot it must fill.
            int index = i;
            new StorageUrlReader(gallImgName).fetchUri(uri -> {
                //noinspection UnnecessaryUnboxing
                fetches.set(fetches.get().intValue() - 1); //Get primitive int instead of Integer to modify

                galleryImageUris[index] = uri;

                onEachComplete.accept(uri);
            });
        }
    }
    /**
     * Null until downloadProfileImageUri's fetch completes.
     */
    public Uri getProfileImageUri()
    {
        return profileImageUri;
    }
    /**
     * Null before downloadGalleryImageUris runs; afterwards, slots whose fetch has not completed
     * are still null.
     */
    public Uri[] getGalleryImageUris()
    {
        return galleryImageUris;
    }

    /**
     * Formats one entry as days then times, with minutes padded to two digits and hours left as
     * is. For days Monday and Wednesday, 9:05 AM to 5:30 PM, the result is "M W  9:05AM-5:30PM".
     * With description "Summer" it becomes "Summer: \nM W  9:05AM-5:30PM".
     */
    public String buildHourString(HoursEntry hourEntry)
    {
        String openMin = (hourEntry.openMin < 10) ? "0" + hourEntry.openMin : "" + hourEntry.openMin;
        String closeMin = (hourEntry.closeMin < 10) ? "0" + hourEntry.closeMin : "" + hourEntry.closeMin;

        String str = hourEntry.openHour + ":" + openMin + hourEntry.openAmPm + "-" +
                hourEntry.closeHour + ":" + closeMin + hourEntry.closeAmPm;

        //Build days portion
        String days = "";
        // Index 0 is Sunday through index 6 Saturday; an array of any other length prints no day
        // letters at all.
        if (hourEntry.days.length == 7)
        {
            if (hourEntry.days[0])
                days += "S ";
            if (hourEntry.days[1])
                days += "M ";
            if (hourEntry.days[2])
                days += "T ";
            if (hourEntry.days[3])
                days += "W ";
            if (hourEntry.days[4])
                days += "Th ";
            if (hourEntry.days[5])
                days += "F ";
            if (hourEntry.days[6])
                days += "Sa ";
        }

        // The day list already ends with a space, so this adds a second one; with no days the
        // string starts with a single space.
        str = days + " " + str;

        if(hourEntry.description != null && !hourEntry.description.trim().isEmpty())
            str = hourEntry.description.trim() + ": \n" + str;

        return str;
    }

    /**
     * Returns lines ending in a newline, or "" when the age group needs no mention. Sets
     * ageOtherText as a side effect.
     */
    public String getAgeRange()
    {
        //Check if age range is completely contained in separate string
        if (serverData.containsKey("age-other-text"))
        {
            // Free text, when non-blank, overrides every age checkbox.
            ageOtherText = (String) serverData.get("age-other-text");
            if (ageOtherText != null && !ageOtherText.trim().equals(""))
                return s(R.string.ages) + " " + ageOtherText.trim() + "\n";
        }

        //Determine ages given checkboxes
        String[] ageFillCheckboxArr = fillCheckboxArray("age");
        // fillCheckboxArray has already turned keys into labels, so these tests compare labels.
        // Broad cases come first: "all ages", or all three ranges together, mean no age
        // restriction and give "".
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_all)))
            return "";
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_under18)) &&
                ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_18_to_21)) &&
                ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_21plus)))
            return "";
        // Pairs of adjacent ranges collapse into one phrase, e.g. under-18 plus 18-to-21 becomes
        // the under-21 label.
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_under18)) &&
                ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_18_to_21)))
            return s(R.string.under_21) + "\n";
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_21plus)) &&
                ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_18_to_21)))
            return s(R.string.over_18) + "\n";
        // Non-adjacent ranges cannot merge, so both labels are listed on separate lines.
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_under18)) &&
                ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_21plus)))
            return s(R.string.age_under18) + "\n" + s(R.string.age_21plus) + "\n";
        // Single ranges are tested only after every pair, so a pair never falls through to just
        // one of its members.
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_under18)))
            return s(R.string.under_18) + "\n";
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_18_to_21)))
            return s(R.string.age_18_to_21) + "\n";
        if (ArrayUtils.contains(ageFillCheckboxArr, s(R.string.age_21plus)))
            return s(R.string.over_21) + "\n";
        // No recognized age checkbox means no age line.
        return "";
    }

    /**
     * Builds one section's title and text by name. The text accumulates lines that end in "\n";
     * free-text values are split into lines at ", ". A name not handled below goes through the
     * generic checkbox branch with an empty title.
     */
    public InfoField buildInfoField(String field)
    {
        String title = "";
        String fieldText = "";

        if(field.equals("phones"))
        {
            title = s(R.string.phone_title);
            for (PhoneNumEntry phoneEntry : phones)
                fieldText += buildPhoneString(phoneEntry) + "\n";
        }
        else if (field.equals("emails"))
        {
            title = s(R.string.email_title);
            for (EmailEntry emailEntry : emails)
                fieldText += buildEmailString(emailEntry) + "\n";
        }
        else if (field.equals("hours"))
        {
            title = s(R.string.hours_title);
            for (HoursEntry hourEntry : hours)
                fieldText += buildHourString(hourEntry) + "\n";
        }
        else if(field.equals("insurance"))
        {
            title = s(R.string.insurance_title);
            // A checked MassHealth box replaces the text with a fixed line; nothing comes before
            // it, so no text is lost.
            for (String str : fillCheckboxArray(field))
                if (str.equals(s(R.string.ins_masshealth)))
                    fieldText = ("MassHealth" + "\n");
            //TODO include ins none

            //Get accepted insurance text
            if (serverData.containsKey("ins-accepted-text"))
            {
                // Accepted insurers listed as "A, B" become the lines "A\nB\n".
                String tempStr = ((String) serverData.get("ins-accepted-text")).trim();

                fieldText += tempStr.replace(", ", "\n") + "\n";
            }

            // The accepted header is added only when something was accepted; a blank accepted text
            // leaves just "\n" and gets no header.
            if (!fieldText.equals("") && !fieldText.equals("\n"))
                fieldText = s(R.string.ins_accepted) + "\n" + fieldText;

            //Get rejected insurance text
            if (serverData.containsKey("ins-rejected-text"))
            {
                String tempStr = ((String) serverData.get("ins-rejected-text")).trim();

                // The rejected header appears only for non-blank text, but a newline is appended
                // either way, which the final trim check ignores.
                if(!tempStr.equals(""))
                    fieldText += s(R.string.ins_rejected) + "\n";

                tempStr = tempStr.replace(", ", "\n");

                fieldText += tempStr + "\n";
            }
        }
        else if(field.equals("eligibility"))
        {
            title = s(R.string.eligibility_title);
            // Eligibility starts with getAgeRange's lines, which also refreshes ageOtherText.
            fieldText = getAgeRange();

            // Only the male and female gender labels add a line; the all-genders label adds
            // nothing.
            for(String str : fillCheckboxArray("gender"))
            {
                if(str.equals(s(R.string.gend_male)))
                    fieldText += s(R.string.gender_men) + "\n";
                if(str.equals(s(R.string.gend_female)))
                    fieldText += s(R.string.gender_women) + "\n";
            }

            // Eligibility checkboxes are read from the list stored under "eligibility".
            for(String str : fillCheckboxArray(field))
                fieldText += str + "\n";

            if (serverData.containsKey("ele-other-text"))
            {
                String tempStr = ((String) serverData.get("ele-other-text")).trim();

                // Unlike other sections, this free text gets no trailing newline.
                fieldText += tempStr.replace(", ", "\n");
            }
        }
        else if(field.equals("language"))
        {
            // Lists spoken languages first, then a language-support block.
            title = s(R.string.language_title);
            for(String str : fillCheckboxArray(field))
                fieldText += str + "\n";

            //Other language text
            if (serverData.containsKey("lang-other-text"))
            {
                String tempStr = ((String) serverData.get("lang-other-text")).trim();

                fieldText += tempStr.replace(", ", "\n") + "\n";
            }

            //Language support
            String[] tempArr = fillCheckboxArray("language-support");
            // Refreshes langSuppOtherText from the map, normalising null to "" so the checks below
            // can compare it.
            langSuppOtherText = (String) serverData.get("lang-supp-other-text");
            if(langSuppOtherText == null)
                langSuppOtherText = "";
            else
                langSuppOtherText = langSuppOtherText.trim();

            // The "offered through" header is added only when support checkboxes or non-blank
            // support text follow it.
            if(tempArr.length != 0 || !langSuppOtherText.equals(""))
                fieldText += s(R.string.lang_offered_through) + "\n";

            for(String str : tempArr)
                fieldText += str + "\n";

            if (serverData.containsKey("lang-supp-other-text"))
            {
                fieldText += langSuppOtherText.replace(", ", "\n");
            }
        }
        else
        {
            // Generic sections read checkboxes from the list named like the section itself;
            // parking, services, payment and support then set their title and may append free
            // text.
            for (String str : fillCheckboxArray(field))
                fieldText += str + "\n";

            if(field.equals("parking"))
            {
                title = s(R.string.parking_title);
            }

            if(field.equals("services"))
            {
                title = s(R.string.services_title);
                // The free text is appended after the checkbox labels with no trailing newline.
                if (serverData.containsKey("ser-other"))
                    fieldText += ((String) serverData.get("ser-other")).trim().replace(", ", "\n");
            }

            if(field.equals("payment"))
            {
                title = s(R.string.payment_title);
                if(serverData.containsKey("pay-other-text"))
                    fieldText += ((String) serverData.get("pay-other-text")).trim().replace(", ", "\n");
            }

            if(field.equals("support"))
            {
                title = s(R.string.support_title);
                if(serverData.containsKey("supp-other-text"))
                    fieldText += ((String) serverData.get("supp-other-text")).trim().replace(", ", "\n");
            }
        }

        //If there is no actual field info, return a null title
        if(fieldText.trim().isEmpty())
            return new InfoField(null, null);

        // Reached only when the text has visible content; the title may still be empty for an
        // unrecognized field name.
        return new InfoField(title, fieldText);
    }

    /**
     * Builds plain share text: name and address, then phones, website, emails and hours, each
     * preceded by a blank line and its title and left out when empty. It reuses the same entry
     * builders as buildInfoField, so shared and displayed lines match.
     */
    public String toShareString()
    {
        String shareStr = "";

        //Basic metadata
        shareStr += orgName.trim() + "\n" + address.trim() + "\n";

        //Phone numbers
        if (phones.length != 0)
        {
            shareStr += "\n" + s(R.string.phone_title) + "\n";
            for (PhoneNumEntry phoneEntry : phones)
                shareStr += buildPhoneString(phoneEntry) + "\n";
        }

        //Website
        //noinspection ConstantConditions
        if(website != null && !website.trim().equals(""))
            shareStr += "\n" + s(R.string.website_title) + "\n" + website.trim() + "\n";

        //Emails
        if (emails.length != 0)
        {
            shareStr += "\n" + s(R.string.email_title) + "\n";
            for (EmailEntry emailEntry : emails)
                shareStr += buildEmailString(emailEntry) + "\n";
        }

        //Hours
        if (hours.length != 0)
        {
            shareStr += "\n" + s(R.string.hours_title) + "\n";
            for(HoursEntry hourEntry : hours)
                shareStr += buildHourString(hourEntry) + "\n";
        }

        return shareStr;
    }

    /**
     * Accepts a list only when it is present, non-empty and starts with a Map; the fill methods
     * below then cast every element to Map.
     */
    private boolean validateData(String field, Map<String, Object> dataMap)
    {
        if (!dataMap.containsKey(field))
            return false;
        if (!(dataMap.get(field) instanceof ArrayList) || ((ArrayList) dataMap.get(field)).size() == 0)
            return false;
        if (!(((ArrayList) dataMap.get(field)).get(0) instanceof Map)) //Only the first element is checked
            return false;

        //noinspection RedundantIfStatement
        return true;
    }

    /**
     * The array size equals the list size, and each element goes to PhoneNumEntry's map
     * constructor; when validation fails, phones keeps its current value.
     */
    private void fillPhoneArray(Map<String, Object> dataMap)
    {
        if (validateData("phones", dataMap))
        {
            ArrayList<Object> phoneArr = (ArrayList<Object>) dataMap.get("phones");

            phones = new PhoneNumEntry[phoneArr.size()];
            for (int i = 0; i < phoneArr.size(); i++)
                //noinspection unchecked
                phones[i] = new PhoneNumEntry((Map<String, Object>) phoneArr.get(i));
        }
    }

    /**
     * Same pattern as fillPhoneArray, for EmailEntry.
     */
    private void fillEmailArray(Map<String, Object> dataMap)
    {
        if (validateData("emails", dataMap))
        {
            ArrayList<Object> emailArr = (ArrayList<Object>) dataMap.get("emails");

            emails = new EmailEntry[emailArr.size()];
            for (int i = 0; i < emailArr.size(); i++)
                //noinspection unchecked
                emails[i] = new EmailEntry((Map<String, Object>) emailArr.get(i));
        }
    }

    /**
     * Same pattern as fillPhoneArray, for HoursEntry.
     */
    private void fillHoursArray(Map<String, Object> dataMap)
    {
        if (validateData("hours", dataMap))
        {
            ArrayList<Object> hoursArr = (ArrayList<Object>) dataMap.get("hours");

            hours = new HoursEntry[hoursArr.size()];
            for (int i = 0; i < hoursArr.size(); i++)
                //noinspection unchecked
                hours[i] = new HoursEntry((Map<String, Object>) hoursArr.get(i));
        }
    }

    /**
     * Resolves a string resource through MainApplication; the checkBoxTextMap initializer calls it
     * during construction, so resources must be loaded before any Listing is built.
     */
    public String s(int id)
    {
        return MainApplication.getRes().getString(id);
    }
}
