/*
 * Tests for SktScanAPI: symbology lookup by position in a semicolon-separated name list, selection
 * of a data-editing profile by name, and how the selected profile rewrites decoded scan data.
 * Configuration comes from the inner fixture, which loads and saves ScanAPI XML held in a string,
 * so each test picks its starting XML by the constant it passes. Each test installs the fixture
 * before Initialize, and Initialize succeeds before any profile is selected or loaded. Edits are
 * checked by calling edit on the API's m_DataEditingProfile with a decoded-data record and reading
 * the rewritten text back from that same record.
 */
package com.BelvoMex.ScanAPICore;

import com.BelvoMex.ScanAPI.SktScanErrors;

import junit.framework.TestCase;

public class SktScanAPITest extends TestCase 
{
	/**
	 * Its DataEditing section has an empty CurrentProfile and no Profile elements.
	 */
	static final String kpszXmlTestContentEmpty =
			"<ScanAPI>\n" +
					"<Config>\n" +
					"<SerialPorts Value=\"COM3:\"/>\n" +
					"<DataConfirmationMode Value=\"0\"/>\n" +
					"<DataConfirmationAction Value=\"5\"/>\n" +
					"<SoftScan Value=\"disabled\"/>\n" +
					"</Config>\n" +
					"<SoftScan>\n" +
					"<Preamble Value=\"\" />\n" +
					"<Postamble Value=\"\\r\" />\n" +
					"<Symbologies>\n" +
					"<Ean13 Value=\"0\"/>\n" +
					"<Upce Value=\"1\"/>\n" +
					"<Ean8 Value=\"1\"/>\n" +
					"<Sticky Value=\"0\"/>\n" +
					"<QrCode Value=\"1\"/>\n" +
					"<Code128 Value=\"1\"/>\n" +
					"<Code39 Value=\"1\"/>\n" +
					"<Codabar Value=\"1\"/>\n" +
					"<Datamatrix Value=\"1\"/>\n" +
					"<Interleaved Value=\"1\"/>\n" +
					"<Ean5 Value=\"1\"/>\n" +
					"<Ean2 Value=\"1\"/>\n" +
					"</Symbologies>\n" +
					"</SoftScan>\n" +
					"<DataEditing>\n" +
					"<CurrentProfile Value=\"\"/>\n" +
					"</DataEditing>\n" +
					"</ScanAPI>\n";

	/**
	 * Adds one profile, "Wine Collection", while CurrentProfile stays empty. Its trigger lists
	 * Code 128 and Upc A, length 0 to 13, a "001" prefix and a "P" somewhere; its Operation finds
	 * the first "P", truncates everything before it and inserts "Product" at index 0.
	 */
	final String kpszXmlTestContent =
			"<ScanAPI>\n" +
					"<Config>\n" +
					"<SerialPorts Value=\"COM3:\"/>\n" +
					"<DataConfirmationMode Value=\"0\"/>\n" +
					"<DataConfirmationAction Value=\"5\"/>\n" +
					"<SoftScan Value=\"disabled\"/>\n" +
					"</Config>\n" +
					"<SoftScan>\n" +
					"<Preamble Value=\"\" />\n" +
					"<Postamble Value=\"\\r\" />\n" +
					"<Symbologies>\n" +
					"<Ean13 Value=\"0\"/>\n" +
					"<Upce Value=\"1\"/>\n" +
					"<Ean8 Value=\"1\"/>\n" +
					"<Sticky Value=\"0\"/>\n" +
					"<QrCode Value=\"1\"/>\n" +
					"<Code128 Value=\"1\"/>\n" +
					"<Code39 Value=\"1\"/>\n" +
					"<Codabar Value=\"1\"/>\n" +
					"<Datamatrix Value=\"1\"/>\n" +
					"<Interleaved Value=\"1\"/>\n" +
					"<Ean5 Value=\"1\"/>\n" +
					"<Ean2 Value=\"1\"/>\n" +
					"</Symbologies>\n" +
					"</SoftScan>\n" +
					"<DataEditing>\n" +
					"<CurrentProfile Value=\"\"/>\n" +
					"<Profile Value=\"Wine Collection\">\n" +
					"<Trigger>\n" +
					"<Symbology Value=\"Code 128\"/>\n" +
					"<Symbology Value=\"Upc A\"/>\n" +
					"<MinLength Value=\"0\"/>\n" +
					"<MaxLength Value=\"13\"/>\n" +
					"<StartsWith Value=\"001\"/>\n" +
					"<EndsWith Value=\"\"/>\n" +
					"<Contains Value=\"P\"/>\n" +
					"</Trigger>\n" +
					"<Operation Value=\"{}{InsertBeforeIndex({TruncateFromBeginning({DecodedData()},{FindFirstFromIndex({DecodedData()},0,P,0)})},0,Product)}\"/>\n" +
					"</Profile>\n" +
					"</DataEditing>\n" +
					"</ScanAPI>\n";

    /**
     * Three profiles, "Wine Collection", "Inventory" and "LogingSystem", share one trigger and
     * operation, and CurrentProfile already names "Wine Collection".
     */
    final String kpszXmlTestContent2 =
            "<ScanAPI>\n" +
            "<Config>\n" +
            "<SerialPorts Value=\"COM3:\"/>\n" +
            "<DataConfirmationMode Value=\"0\"/>\n" +
            "<DataConfirmationAction Value=\"5\"/>\n" +
            "<SoftScan Value=\"disabled\"/>\n" +
            "</Config>\n" +
            "<SoftScan>\n" +
            "<Preamble Value=\"\" />\n" +
            "<Postamble Value=\"\\r\" />\n" +
            "<Symbologies>\n" +
            "<Ean13 Value=\"0\"/>\n" +
            "<Upce Value=\"1\"/>\n" +
            "<Ean8 Value=\"1\"/>\n" +
            "<Sticky Value=\"0\"/>\n" +
            "<QrCode Value=\"1\"/>\n" +
            "<Code128 Value=\"1\"/>\n" +
            "<Code39 Value=\"1\"/>\n" +
            "<Codabar Value=\"1\"/>\n" +
            "<Datamatrix Value=\"1\"/>\n" +
            "<Interleaved Value=\"1\"/>\n" +
            "<Ean5 Value=\"1\"/>\n" +
            "<Ean2 Value=\"1\"/>\n" +
            "</Symbologies>\n" +
            "</SoftScan>\n" +
            "<DataEditing>\n" +
            "<CurrentProfile Value=\"Wine Collection\"/>\n" +
            "<Profile Value=\"Wine Collection\">\n" +
            "<Trigger>\n" +
            "<Symbology Value=\"Code 128\"/>\n" +
            "<Symbology Value=\"Upc A\"/>\n" +
            "<MinLength Value=\"0\"/>\n" +
            "<MaxLength Value=\"13\"/>\n" +
            "<StartsWith Value=\"001\"/>\n" +
            "<EndsWith Value=\"\"/>\n" +
            "<Contains Value=\"P\"/>\n" +
            "</Trigger>\n" +
            "<Operation Value=\"{}{InsertBeforeIndex({TruncateFromBeginning({DecodedData()},{FindFirstFromIndex({DecodedData()},0,P,0)})},0,Product)}\"/>\n" +
            "</Profile>\n" +
            "<Profile Value=\"Inventory\">\n" +
            "<Trigger>\n" +
            "<Symbology Value=\"Code 128\"/>\n" +
            "<Symbology Value=\"Upc A\"/>\n" +
            "<MinLength Value=\"0\"/>\n" +
            "<MaxLength Value=\"13\"/>\n" +
            "<StartsWith Value=\"001\"/>\n" +
            "<EndsWith Value=\"\"/>\n" +
            "<Contains Value=\"P\"/>\n" +
            "</Trigger>\n" +
            "<Operation Value=\"{}{InsertBeforeIndex({TruncateFromBeginning({DecodedData()},{FindFirstFromIndex({DecodedData()},0,P,0)})},0,Product)}\"/>\n" +
            "</Profile>\n" +
            "<Profile Value=\"LogingSystem\">\n" +
            "<Trigger>\n" +
            "<Symbology Value=\"Code 128\"/>\n" +
            "<Symbology Value=\"Upc A\"/>\n" +
            "<MinLength Value=\"0\"/>\n" +
            "<MaxLength Value=\"13\"/>\n" +
            "<StartsWith Value=\"001\"/>\n" +
            "<EndsWith Value=\"\"/>\n" +
            "<Contains Value=\"P\"/>\n" +
            "</Trigger>\n" +
            "<Operation Value=\"{}{InsertBeforeIndex({TruncateFromBeginning({DecodedData()},{FindFirstFromIndex({DecodedData()},0,P,0)})},0,Product)}\"/>\n" +
            "</Profile>\n" +
            "</DataEditing>\n" +
            "</ScanAPI>\n";

    /**
     * CurrentProfile names "InvalidProfile", which matches no Profile element; only "Wine
     * Collection" is defined.
     */
    final String kpszXmlTestContent4 =
            "<ScanAPI>\n" +
                    "<Config>\n" +
                    "<SerialPorts Value=\"COM3:\"/>\n" +
                    "<DataConfirmationMode Value=\"0\"/>\n" +
                    "<DataConfirmationAction Value=\"5\"/>\n" +
                    "<SoftScan Value=\"disabled\"/>\n" +
                    "</Config>\n" +
                    "<SoftScan>\n" +
                    "<Preamble Value=\"\" />\n" +
                    "<Postamble Value=\"\\r\" />\n" +
                    "<Symbologies>\n" +
                    "<Ean13 Value=\"0\"/>\n" +
                    "<Upce Value=\"1\"/>\n" +
                    "<Ean8 Value=\"1\"/>\n" +
                    "<Sticky Value=\"0\"/>\n" +
                    "<QrCode Value=\"1\"/>\n" +
                    "<Code128 Value=\"1\"/>\n" +
                    "<Code39 Value=\"1\"/>\n" +
                    "<Codabar Value=\"1\"/>\n" +
                    "<Datamatrix Value=\"1\"/>\n" +
                    "<Interleaved Value=\"1\"/>\n" +
                    "<Ean5 Value=\"1\"/>\n" +
                    "<Ean2 Value=\"1\"/>\n" +
                    "</Symbologies>\n" +
                    "</SoftScan>\n" +
                    "<DataEditing>\n" +
                    "<CurrentProfile Value=\"InvalidProfile\"/>\n" +
                    "<Profile Value=\"Wine Collection\">\n" +
                    "<Trigger>\n" +
                    "<Symbology Value=\"Code 128\"/>\n" +
                    "<Symbology Value=\"Upc A\"/>\n" +
                    "<MinLength Value=\"0\"/>\n" +
                    "<MaxLength Value=\"13\"/>\n" +
                    "<StartsWith Value=\"001\"/>\n" +
                    "<EndsWith Value=\"\"/>\n" +
                    "<Contains Value=\"P\"/>\n" +
                    "</Trigger>\n" +
                    "<Operation Value=\"{}{InsertBeforeIndex({TruncateFromBeginning({DecodedData()},{FindFirstFromIndex({DecodedData()},0,P,0)})},0,Product)}\"/>\n" +
                    "</Profile>\n" +
                    "</DataEditing>\n" +
                    "</ScanAPI>\n";

    /**
     * Configuration backed by an in-memory XML string: RetrieveConfiguration parses the current
     * string and SaveConfiguration serialises back into it, so a save followed by a retrieve on
     * the same fixture sees the saved XML.
     */
    class SktConfigurationTestFixture extends SktConfigurationBase
    {
        private String _xmlContent;

        public SktConfigurationTestFixture (String xmlContent)
        {
            _xmlContent = xmlContent;
        }

        @Override
        protected long RetrieveConfiguration(SktConfigXml configXml)
        {
            return configXml.Load(_xmlContent,_xmlContent.length());
        }

        @Override
        protected long SaveConfiguration(SktConfigXml configXml)
        {
            // save hands its text back through this one-element array.
            String[] xmlContent = new String[1];
            long result = configXml.save(xmlContent);
            // The stored XML is replaced only on success, so a failed save keeps the previous
            // content for the next retrieve.
            if (SktScanErrors.SKTSUCCESS(result))
            {
                _xmlContent = xmlContent[0];
            }
            return result;
        }
    }

    public void testInitializeDataEditingProfile()
    {
        SktScanAPI myScanAPI = new SktScanAPI(null);
        SktConfigurationTestFixture configTestFixture = new SktConfigurationTestFixture(kpszXmlTestContent2);
        // The fixture goes in before Initialize; this test relies on the three profiles in
        // kpszXmlTestContent2.
        myScanAPI.SetScanApiConfiguration(configTestFixture);
        assertEquals(0L, myScanAPI.Initialize(false));  // Test api initialize

        // A name that matches no Profile returns -17, while the empty name is accepted. Switching
        // from one defined profile to another also succeeds.
        assertEquals(-17L, myScanAPI.InitializeDataEditingProfile("testProfile"));
        assertEquals(0L, myScanAPI.InitializeDataEditingProfile("Wine Collection"));
		assertEquals(0L, myScanAPI.InitializeDataEditingProfile(""));
		assertEquals(0L, myScanAPI.InitializeDataEditingProfile("Inventory"));
    }

    public void testEnumSymbology()
    {
		int[] lpnSymbologyId = new int[1];


        // A null name list or a null output array returns -18; with index 0 and an empty list, the
        // null output still wins over the -17 that the empty list gives below.
        assertEquals(-18L, SktScanAPI.EnumSymbology(0, null, lpnSymbologyId));
		assertEquals(-18L, SktScanAPI.EnumSymbology(0, "", null));

        assertEquals(-17L, SktScanAPI.EnumSymbology(0, "", lpnSymbologyId));

		// Index 1 of a single-name list is out of range and yields -17.
		assertEquals(-17L, SktScanAPI.EnumSymbology(1, "Code 128", lpnSymbologyId));
        // Index 1 picks the second name, "Code 93", ID 14; index 0 picks "Code 128", ID 15, the
        // same IDs set on the decoded-data records in the next test.
        assertEquals(0L, SktScanAPI.EnumSymbology(1, "Code 128;Code 93", lpnSymbologyId));  // Test pSymbologyName = Code 93;
		assertEquals(14, lpnSymbologyId[0]);
		assertEquals(0L, SktScanAPI.EnumSymbology(0, "Code 128;Code 93", lpnSymbologyId));  // Test pSymbologyName = Code 128;
		assertEquals(15, lpnSymbologyId[0]);
		// An in-range entry that is not a known symbology name also gives -17.
		assertEquals(-17L, SktScanAPI.EnumSymbology(1, "Code 128;code ABC", lpnSymbologyId));
    }

    public void testInitializeDataEditingCurrentProfile()
    {
        SktScanAPI myScanAPI = new SktScanAPI(null);
        SktConfigurationBase configTestFixture = new SktConfigurationTestFixture(kpszXmlTestContent);
        myScanAPI.SetScanApiConfiguration(configTestFixture);
        assertEquals(0L, myScanAPI.Initialize(false));  // Test api initialize

        // The profile is named through the API because CurrentProfile in kpszXmlTestContent is
        // empty.
        assertEquals(0L, myScanAPI.InitializeDataEditingProfile("Wine Collection"));

        // CASE1: set current profile from API  ->  edit data
        SktScanTypes.TSktScanDecodedData scanEditData = new SktScanTypes.TSktScanDecodedData();
        // edit rewrites this record in place, so every case below resets String before editing.
        scanEditData.String.setValue("001P234567890");
        scanEditData.SymbologyID = 15;
        scanEditData.SymbologyName.setValue("Code 128");
        // Trace: "001P234567890" is Code 128, 13 characters long, starts with "001" and contains
        // "P". The first "P" is at index 3, so truncating 3 characters gives "P234567890", and
        // inserting "Product" at 0 gives "ProductP234567890".
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData)); // m_CurrentProfile == "Wine Collection"
		assertEquals("ProductP234567890", String.valueOf(scanEditData.getData()));

        // CASE2:  current profile isn't set ""  ->  edit data
        scanEditData.String.setValue("001P234567890");
		// With the empty name selected the data passes through unchanged, and edit still returns
		// 0.
		assertEquals(0L, myScanAPI.InitializeDataEditingProfile(""));
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData));
		assertEquals("001P234567890", String.valueOf(scanEditData.getData()));

        // CASE3:  set current profile from API  ->  edit data
        scanEditData.String.setValue("002P234567890");
        // "002P234567890" fails the "001" StartsWith condition, so the profile leaves it unchanged
        // and edit still reports 0.
        assertEquals(0L, myScanAPI.InitializeDataEditingProfile("Wine Collection"));
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData)); // m_CurrentProfile == "Wine Collection"
		assertEquals("002P234567890", String.valueOf(scanEditData.getData()));

        // CASE4:  profile "Wine Collection" has parse trigger;   Symbology : Code 93
        scanEditData.String.setValue("001P234567890");
		// Code 93 is not among the trigger's symbologies, so otherwise matching data with ID 14 is
		// left as is.
		scanEditData.SymbologyID = 14;
		scanEditData.SymbologyName.setValue("Code 93");
        assertEquals(0L, myScanAPI.InitializeDataEditingProfile("Wine Collection"));
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData));
		assertEquals("001P234567890", String.valueOf(scanEditData.getData()));

        // CASE5:  profile "Wine Collection" has parse trigger;   Symbology : Code 128
		scanEditData.String.setValue("001P234567890AAAA");  // String too long
		// The 17-character value exceeds the trigger's MaxLength of 13, so it passes through
		// unedited despite the right prefix, "P" and symbology.
		scanEditData.SymbologyID = 15;
		scanEditData.SymbologyName.setValue("Code 128");
        assertEquals(0L, myScanAPI.InitializeDataEditingProfile("Wine Collection"));
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData));
		assertEquals("001P234567890AAAA", String.valueOf(scanEditData.getData()));
    }

    /**
     * Expects the same edit outcomes as the previous test, but the current profile is chosen by
     * writing CurrentProfile into the fixture's configuration and then asking the API to load it,
     * not by naming it through InitializeDataEditingProfile.
     */
    public void testLoadDataEditingCurrentProfile()
	{
        SktConfigurationTestFixture configTestFixture = new SktConfigurationTestFixture(kpszXmlTestContent);
        SktScanAPI myScanAPI = new SktScanAPI(null);
        myScanAPI.SetScanApiConfiguration(configTestFixture);
		assertEquals(0L, myScanAPI.Initialize(false));  // Test api initialize

        // CASE: set current profile "Wine Collection" from configXml content and load current data editing profile

        assertEquals(0L, configTestFixture.WriteCurrentProfile("Wine Collection"));
        // Called after WriteCurrentProfile, it activates the name just written; the edit below
        // yields the same "ProductP234567890" as selecting the profile directly.
        assertEquals(0L, myScanAPI.LoadDataEditingCurrentProfile());

        SktScanTypes.TSktScanDecodedData scanEditData = new SktScanTypes.TSktScanDecodedData();
        scanEditData.String.setValue("001P234567890");
        scanEditData.SymbologyID = 15;
        scanEditData.SymbologyName.setValue("Code 128");
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData));
		assertEquals("ProductP234567890", String.valueOf(scanEditData.getData()));

		// Set current profile="" from configXml content and load current data editing profile

        assertEquals(0L, configTestFixture.WriteCurrentProfile(""));
        // An empty CurrentProfile loads successfully and makes later edits pass the data through.
        assertEquals(0L, myScanAPI.LoadDataEditingCurrentProfile());  // Test load "" current data editing profile

        scanEditData.String.setValue("001P234567890");
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData));
		assertEquals("001P234567890", String.valueOf(scanEditData.getData()));

		// Set back to "Wine Collection" from configXml content and load current data editing profile

        assertEquals(0L, configTestFixture.WriteCurrentProfile("Wine Collection"));
        // Writing the name back and loading again turns the profile on after it was cleared.
        assertEquals(0L, myScanAPI.LoadDataEditingCurrentProfile());

        scanEditData.String.setValue("001P234567890");
        assertEquals(0L, myScanAPI.m_DataEditingProfile.edit(scanEditData));
        assertEquals("ProductP234567890", String.valueOf(scanEditData.getData()));
    }
}
