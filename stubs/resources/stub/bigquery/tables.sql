-- Tables of the local BigQuery stand-in (see LocalBigQuery), made at its start.
CREATE TABLE `your-gcp-project.SeoData.ph_flightData` (
	sourceCode VARCHAR(3),
	destinationCode VARCHAR(3),
	airlineCode VARCHAR(2),
	flightNumber VARCHAR(8),
	departureDate DATE,
	fare DECIMAL(10, 2)
);
INSERT INTO `your-gcp-project.SeoData.ph_flightData` VALUES
	('MNL', 'SIN', 'AK', 'AK 2101', '2017-03-05', 3450.00),
	('MNL', 'SIN', 'AK', 'AK 2105', '2017-03-06', 3899.50),
	('MNL', 'SIN', '5J', '5J 803', '2017-03-05', 4120.00),
	('MNL', 'KUL', 'AK', 'AK 581', '2017-03-05', 2990.00),
	('CEB', 'SIN', 'AK', 'AK 2111', '2017-03-07', 3310.00);

CREATE TABLE `your-gcp-project.TallyReportSalesDataV2.SuspectOperatorList` (
	referenceId VARCHAR(64),
	operatorName VARCHAR(255),
	source VARCHAR(64),
	destination VARCHAR(64),
	bookingDate VARCHAR(32),
	travelDate VARCHAR(32),
	paxName VARCHAR(255)
);
