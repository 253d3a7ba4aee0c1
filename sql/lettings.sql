-- The lettings table that org.welremex.SoftAgentRawAnalyse reads: one row per letting (a move).
-- Location codes (prevloc, la) start with the three characters of their district.
CREATE TABLE IF NOT EXISTS GN1998_05_standardised (
  age2 INT NOT NULL,
  age3 INT NOT NULL,
  age4 INT NOT NULL,
  income INT NOT NULL,
  beds INT NOT NULL,
  wklyrent DECIMAL(8,2) NOT NULL,
  proptype INT NOT NULL,
  offered INT NOT NULL,
  prevten INT NOT NULL,
  prevloc VARCHAR(10) NOT NULL,
  la VARCHAR(10) NOT NULL,
  reason INT NOT NULL,
  YEAR INT NOT NULL,
  MONTH INT NOT NULL
);
