-- Loads the built jar, registers the UDF and cuts the sample addresses at a few levels.
ADD JAR target/getGenAddress-1.0.jar;
CREATE TEMPORARY FUNCTION getGenAddress AS 'citc.deid.gen.fubon.getGenAddress';

CREATE TABLE IF NOT EXISTS addresses (address STRING);
LOAD DATA LOCAL INPATH 'hive/addresses.txt' OVERWRITE INTO TABLE addresses;

SELECT address,
       getGenAddress(address, '1'),
       getGenAddress(address, '2'),
       getGenAddress(address, '3'),
       getGenAddress(address, '5'),
       getGenAddress(address, '9')
FROM addresses;
