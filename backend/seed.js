// Loads seed.json into the running parse-server through its REST API, with the master key.
// Fields named createdTime and pubDate are stored as Parse Dates.
const [server, appId, masterKey] = process.argv.slice(2);
const seed = require('./seed.json');

(async () => {
  for (const [className, rows] of Object.entries(seed)) {
    for (const row of rows) {
      for (const field of ['createdTime', 'pubDate']) {
        if (row[field]) row[field] = {__type: 'Date', iso: row[field]};
      }
      const response = await fetch(`${server}/classes/${className}`, {
        method: 'POST',
        headers: {'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': 'application/json'},
        body: JSON.stringify(row),
      });
      if (!response.ok) throw new Error(`${className}: ${response.status} ${await response.text()}`);
    }
    console.log(`seeded ${rows.length} ${className} rows`);
  }
})().catch(e => { console.error(e.message); process.exit(1); });
